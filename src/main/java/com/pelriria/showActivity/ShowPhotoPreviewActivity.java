/*
 * Loads the picture file once in onCreate, and the send click hands the path it read, with the
 * checkbox state, back to the caller.
 */
package com.pelriria.showActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.utils.ScreenSwitch;

import java.io.File;
import java.util.Locale;

/**
 * Shows a picture (extra "photo_url", a file path) before it is sent in a chat. "Send" returns
 * RESULT_OK with "filePath" (that path) and "pic_org" (whether the original picture was ticked).
 */
public class ShowPhotoPreviewActivity extends LoadActivity {

	private String path;
	private CheckBox cb_original;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_photo_preview);
		getTitleBarManager().setTitleText(getString(R.string.photo_preview_title));
		path = getIntent().getStringExtra("photo_url");
		ImageView image = (ImageView) findViewById(R.id.iv_photo_preview);
		cb_original = (CheckBox) findViewById(R.id.cb_photo_original);
		findViewById(R.id.btn_photo_send).setOnClickListener(this);
		// The path is null when the extra is missing. A missing file leaves the image empty and
		// the checkbox at its layout text, but send still returns the path.
		File file = path == null ? null : new File(path);
		if (file != null && file.exists()) {
			Glide.with(this).load(file).fitCenter().into(image);
			// Shows the size in kilobytes with one decimal; 2560 bytes gives "(2.5K)".
			cb_original.setText(getString(R.string.photo_preview_original)
					+ String.format(Locale.getDefault(), "(%.1fK)", file.length() / 1024f));
		}
		LoadSuccess();
	}

	@Override
	public void onClick(View v) {
		// Without a path the click does nothing and the screen stays open.
		if (v.getId() == R.id.btn_photo_send && path != null) {
			Intent data = new Intent();
			data.putExtra("filePath", path);
			data.putExtra("pic_org", cb_original.isChecked());
			ScreenSwitch.finish(this, data, RESULT_OK);
		}
	}

	@Override
	public void reLoad() {
		LoadSuccess();
	}
}
