/*
 * Shows a grid whose cell 0 is a camera button and whose other cells are the device's pictures
 * from MediaStore, loaded by reLoad. onItemClick routes each tap: the camera cell goes through
 * takePhoto to onActivityResult, which posts the photo as an event. In single mode a picture tap
 * returns at once; in multi mode taps toggle entries in the selected list up to maxSize, and the
 * done button returns them. The order of that list drives the numbers the adapter draws on picked
 * cells and the order of the returned paths.
 */
package com.pelriria.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.event.TakePicEvent;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.ScreenSwitch;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to {@link ImageUtils#PICK_IMAGE_SIZE} pictures (extra, default 1) from the device's
 * pictures, newest first, or takes a photo from the grid's first cell.
 * <p>
 * Picked pictures come back as the result: RESULT_OK with their paths in the "data" string list
 * (a single pick returns at once). A photo taken here is posted instead as a {@link TakePicEvent}
 * with the "type" extra, and the screen closes.
 */
public class PickOrTakeImageActivity extends LoadActivity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CAMERA = 1;

	private int maxSize;
	private int type;
	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private File photoFile;
	private Button btn_done;
	private GridView gridView;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_or_take_image);
		getTitleBarManager().setTitleText(getString(R.string.pick_image_title));
		// A missing, zero or negative extra becomes 1, which selects the single-pick mode.
		maxSize = Math.max(1, getIntent().getIntExtra(ImageUtils.PICK_IMAGE_SIZE, 1));
		type = getIntent().getIntExtra("type", 0);
		gridView = (GridView) findViewById(R.id.gv_pick_images);
		btn_done = (Button) findViewById(R.id.btn_pick_done);
		btn_done.setOnClickListener(this);
		// The done button is needed only in multi mode, because a single pick returns on the tap
		// itself.
		btn_done.setVisibility(maxSize > 1 ? View.VISIBLE : View.GONE);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		reLoad();
	}

	@Override
	public void reLoad() {
		// Cleared first so that a second load does not append the same pictures again.
		images.clear();
		images.addAll(queryImages());
		adapter.notifyDataSetChanged();
		showCount();
		LoadSuccess();
	}

	/** Paths of the device's pictures that still exist, newest first. */
	private List<String> queryImages() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for, so getString(0) below is the file path;
			// DATE_MODIFIED descending puts the newest first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose file no longer exists are skipped, so the grid only offers paths that
				// can be read.
				if (path != null && new File(path).exists()) {
					list.add(path);
				}
			}
		} catch (SecurityException e) {
			// Without the storage permission only the camera cell is offered.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void showCount() {
		// The selected count and maxSize are passed as the format arguments of the string; the
		// button stays disabled until at least one picture is picked.
		btn_done.setText(getString(R.string.pick_image_done, selected.size(), maxSize));
		btn_done.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cell 0 is the camera, so picture cells are offset by one into the images list.
		if (position == 0) {
			takePhoto();
			return;
		}
		String path = images.get(position - 1);
		if (maxSize == 1) {
			selected.clear();
			selected.add(path);
			finishWithResult();
			return;
		}
		// A tap on a picked picture unpicks it; with maxSize 3 and three picked, a fourth picture
		// only shows the toast and the selection is left as it was.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxSize) {
			selected.add(path);
		} else {
			CommToast.showToast(this, getString(R.string.pick_image_max, maxSize));
			return;
		}
		// Redrawing renumbers the remaining picks: unpicking the first of three turns the marks 2
		// and 3 into 1 and 2.
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		// The check mirrors the disabled state of the button, so an empty result is never
		// returned.
		if (v.getId() == R.id.btn_pick_done && !selected.isEmpty()) {
			finishWithResult();
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		// The paths go back in the order they were picked.
		data.putStringArrayListExtra("data", selected);
		ScreenSwitch.finish(this, data, RESULT_OK);
	}

	private void takePhoto() {
		File dir = new File(ImageUtils.saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name carries the current time in milliseconds; the file is kept in photoFile so
		// onActivityResult can find it.
		photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the picture into photoFile instead of handing
		// back image data in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			CommToast.showToast(this, getString(R.string.pick_image_no_camera));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for which the file really exists posts an event; otherwise the screen
		// stays open.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
			// The "type" extra travels with the path so that the receiver of the event can tell
			// which caller asked for the photo.
			EventBus.getDefault().post(new TakePicEvent(photoFile.getAbsolutePath(), type));
			ScreenSwitch.finish(this);
		}
	}

	/** Cell 0 is the camera, cell i is picture i - 1; picked pictures carry their order number. */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One more than the pictures, for the camera cell.
			return images.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : images.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_pick_image, parent, false);
			}
			// Making the height equal to the column width gives square cells; before layout the
			// width can be 0, so the inflated params are kept then.
			int side = gridView.getColumnWidth();
			if (side > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_pick_image);
			TextView mark = (TextView) convertView.findViewById(R.id.tv_pick_mark);
			TextView camera = (TextView) convertView.findViewById(R.id.tv_pick_camera);
			if (position == 0) {
				// A recycled view may still have a picture load pending, and clearing it keeps
				// that picture out of the camera cell.
				Glide.clear(image);
				image.setImageDrawable(null);
				camera.setVisibility(View.VISIBLE);
				mark.setVisibility(View.GONE);
				return convertView;
			}
			String path = images.get(position - 1);
			camera.setVisibility(View.GONE);
			Glide.with(PickOrTakeImageActivity.this).load(new File(path)).centerCrop().into(image);
			// The position in the selected list is the pick order: -1 hides the mark, and the
			// third pick shows "3".
			int index = selected.indexOf(path);
			mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(index + 1));
			return convertView;
		}
	}
}
