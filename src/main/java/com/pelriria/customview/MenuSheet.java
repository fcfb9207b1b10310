/*
 * Shows a dropdown menu in a PopupWindow anchored under a view. The popup is built on the first
 * showMenu call and reused, so later calls only toggle it between shown and dismissed. Rows come
 * from the string array, and optionally image resource ids, through MenuAdapter, or from an
 * adapter the caller passes in. With the default adapter, a row click is passed to the
 * OnMenuIteClickListener and then the popup is dismissed.
 */
package com.pelriria.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSheet {

	private PopupWindow mPopMenu;
	private View mMenuLayout;
	private MenuAdapter menuAdapter;
	private List<String> mData;
	private List<Integer> mImageData;

	/**
	 * menuAdapter exists only after showMenu has built the popup with the default adapter, so this
	 * call must come after that. It replaces the row texts and refreshes the list.
	 */
	public void setData(String[] data) {
		
		mData = new ArrayList<String>(data.length);
		for (int i = 0; i < data.length; i++) {
			mData.add(data[i]);
		}

		menuAdapter.setData(mData);
	}

	/**
	 * 直接显示当前item
	 * 
	 * @param data
	 */
	public MenuSheet(String[] data) {
		// With this constructor mImageData stays null, so the rows show no images.
		mData = new ArrayList<String>(data.length);
		for (int i = 0; i < data.length; i++) {
			mData.add(data[i]);
		}


	}
	
	/**
	 * 直接显示当前item
	 * 
	 * @param data
	 * @param imageData
	 */
	public MenuSheet(String[] data, Integer[] imageData) {
		mData = new ArrayList<String>(data.length);
		for (int i = 0; i < data.length; i++) {
			mData.add(data[i]);
		}
		// Images are matched to texts by position, so imageData needs at least as many entries as
		// data.
		mImageData = new ArrayList<Integer>(imageData.length);
		for (int i = 0; i < imageData.length; i++) {
			mImageData.add(imageData[i]);
		}

	}

	/*
	 * item点击事件
	 */
	public static interface OnMenuIteClickListener {

		void onItemClick(View view, int position);

	}

	/**
	 * Called only by the default adapter's row click listener.
	 */
	private OnMenuIteClickListener mOnItemClick;

	/*
	 * 设置item点击事件
	 */
	public void setOnItemClick(OnMenuIteClickListener mOnItemClick) {
		this.mOnItemClick = mOnItemClick;
	}

	/**
	 * 显示menu，使用默认的menuAdapter
	 * 
	 * @param v
	 * @param activity
	 */
	public void showMenu(View v, FragmentActivity activity) {
		showMenu(v, activity, null);
	}

	/**
	 * baseAdapter is used only on the call that first builds the popup; later calls reuse the
	 * existing list and ignore it. A custom adapter gets no item click listener from this class.
	 */
	public void showMenu(View v, FragmentActivity activity,
			BaseAdapter baseAdapter) {
		float dpi = activity.getResources().getDisplayMetrics().density;
		if (mPopMenu == null) {
			mMenuLayout = activity.getLayoutInflater().inflate(
					R.layout.pop_menu, null);

			// The width is 120dp in pixels; for example, a density of 2.0 gives 240 px. The height
			// wraps the list.
			int width = (int) (120 * dpi);  //把dp转换为像素
			mPopMenu = new PopupWindow(mMenuLayout, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// A non-null background lets the popup close on outside touches on older platform
			// versions.
			mPopMenu.setBackgroundDrawable(new BitmapDrawable());

			mPopMenu.setTouchable(true);
			mPopMenu.setOutsideTouchable(true);

			ListView mListView = (ListView) mMenuLayout
					.findViewById(R.id.pop_menu_list);
			if (baseAdapter != null) {
				mListView.setAdapter(baseAdapter);
			} else {
				menuAdapter = new MenuAdapter(mData, mImageData, activity);
				mListView.setAdapter(menuAdapter);

				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (mOnItemClick != null) {
									mOnItemClick.onItemClick(view, position);
								}
								// The popup is dismissed after every row click, whether or not a
								// listener is set.
								mPopMenu.dismiss();
							}
						});

			}
		}

		if (!mPopMenu.isShowing()) {
			// The x offset moves the popup 72dp to the left of the anchor; for example, a density
			// of 3.0 gives -216 px.
			mPopMenu.showAsDropDown(v, -(int) (72 * dpi), 0);
		} else {
			// 隐藏窗口
			mPopMenu.dismiss();

		}

	}

	class MenuAdapter extends BaseAdapter {

		private List<String> Data;
		private List<Integer> imageDatas;
		private Context mContext;

		public MenuAdapter(List<String> Data,List<Integer> imageData, Context c) {
			this.Data = Data;
			this.imageDatas = imageData;
			this.mContext = c;
		}

		/**
		 * Swaps the list reference and redraws; the image list is kept as it was.
		 */
		public void setData(List<String> Data) {
			this.Data = Data;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return Data.size();
		}

		@Override
		public Object getItem(int position) {
			return Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.pop_menu_item, null);
				viewHolder = new ViewHolder();
				viewHolder.pop_menu_item_text = (TextView) convertView
						.findViewById(R.id.pop_menu_item_text);
				viewHolder.pop_menu_item_image = (ImageView) convertView
						.findViewById(R.id.pop_menu_item_image);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.pop_menu_item_text.setText(Data.get(position));
			// Images are set only when an image list is present and non-empty, reading the entry
			// at the same position as the text.
			if (imageDatas != null && imageDatas.size() != 0) {
				viewHolder.pop_menu_item_text.setVisibility(View.VISIBLE);
				viewHolder.pop_menu_item_image.setImageResource(imageDatas.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView pop_menu_item_text;
			public ImageView pop_menu_item_image;
		}

	}

}
