/*
 * Feeds a ListView with feed entries in seven layouts, chosen by each item's feed type. For each
 * new row, getView inflates a shared row layout and fills its ViewStub with the body for that
 * type. It caches the body's views in a ViewHolder stored as the row tag, and recycled rows reuse
 * that holder. The item's image list is split into full URLs and thumbnails, and up to four
 * thumbnails are loaded into the album cells; tapping a cell opens the image pager at its index.
 * The constructor makes the adapter the list's item click listener, so tapping a row opens the
 * detail screen for every type except the camera entry.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.ImagePagerActivity;
import com.pelriria.activity.PublishFeedActivity;
import com.pelriria.activity.ShowFeedDetailActivity;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrivateFeedAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Feed type codes as returned by FeedItem.getFeedType. getItemViewType passes them straight to
	 * the ListView, so they must stay within 0 to TYPE_COUNT - 1.
	 */
	public static final int FEED_CAMERA_TYPE = 0x00;
	public static final int FEED_TEXT_TYPE = 0x01;
	public static final int FEED_ONE_IMAGE_TYPE = 0x02;
	public static final int FEED_TWO_IMAGE_TYPE = 0x03;
	public static final int FEED_THREE_IMAGE_TYPE = 0x04;
	public static final int FEED_FOUR_IMAGE_TYPE = 0x05;
	public static final int FEED_URL_TYPE = 0x06;

	private Context mContext;
	/**
	 * Replaced as a whole by setFeedItems. getCount treats null as empty, while getItem indexes
	 * into it directly.
	 */
	private List<FeedItem> mFeedItems;
	public Calendar mCalendar;

	private ListView listView;
	/**
	 * Must match the seven feed type codes, 0x00 to 0x06, because ListView keeps recycled rows per
	 * view type and needs every type to be below this count.
	 */
	private static final int TYPE_COUNT = 7;

	/**
	 * Sets this adapter as the list's item click listener, replacing any listener set earlier on
	 * listView.
	 */
	public PrivateFeedAdapter(Context context, ListView listView) {
		mFeedItems = new ArrayList<FeedItem>();
		mContext = context;
		mCalendar = Calendar.getInstance();
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	/**
	 * Stores the given list reference and tells the ListView to rebind the visible rows.
	 */
	public void setFeedItems(List<FeedItem> feedItems) {
		this.mFeedItems = feedItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFeedItems == null ? 0 : mFeedItems.size();
	}

	@Override
	public FeedItem getItem(int position) {
		return mFeedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The ListView only hands getView a convertView of the same view type, so a recycled row
		// already has the stub body and holder fields for this feed type.
		return getItem(position).getFeedType();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("PrivateDayFeedAdapter getView----------" + position);
		ViewHolder holder = null;
		FeedItem feedItem = getItem(position);
		int type = getItemViewType(position);

		// The stub is inflated only here. A ViewStub can be inflated once, so a recycled row keeps
		// the body chosen when it was created. A type outside the seven codes inflates nothing and
		// leaves every holder field null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_multi_type_feed,
					null);

			ViewStub vs_private_feed = (ViewStub) convertView
					.findViewById(R.id.vs_private_feed);
			switch (type) {
			case FEED_CAMERA_TYPE:
				vs_private_feed.setLayoutResource(R.layout.viewstub_local_imgbody);
				vs_private_feed.inflate();
				holder.iv_camera = (ImageView) convertView
						.findViewById(R.id.iv_camera);
				break;
			case FEED_TEXT_TYPE:
				vs_private_feed.setLayoutResource(R.layout.viewstub_textbody);
				vs_private_feed.inflate();
				holder.tv_text_feed = (TextView) convertView
						.findViewById(R.id.tv_text_feed);
				break;
			case FEED_ONE_IMAGE_TYPE:
				vs_private_feed
						.setLayoutResource(R.layout.album_table_layout_one);
				vs_private_feed.inflate();
				holder.iv_album_image_one = (ImageView) convertView
						.findViewById(R.id.iv_album_image_one);
				holder.tv_text_img_content = (TextView) convertView
						.findViewById(R.id.tv_text_img_content);
				holder.tv_text_img_count = (TextView) convertView
						.findViewById(R.id.tv_text_img_count);
				break;
			case FEED_TWO_IMAGE_TYPE:
				vs_private_feed
						.setLayoutResource(R.layout.album_table_layout_two);
				vs_private_feed.inflate();
				holder.iv_album_image_two_1 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_two_1);
				holder.iv_album_image_two_2 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_two_2);
				holder.tv_text_img_content = (TextView) convertView
						.findViewById(R.id.tv_text_img_content);
				holder.tv_text_img_count = (TextView) convertView
						.findViewById(R.id.tv_text_img_count);
				break;
			case FEED_THREE_IMAGE_TYPE:
				vs_private_feed
						.setLayoutResource(R.layout.album_table_layout_three);
				vs_private_feed.inflate();
				holder.iv_album_image_three_1 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_three_1);
				holder.iv_album_image_three_2 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_three_2);
				holder.iv_album_image_three_3 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_three_3);
				holder.tv_text_img_content = (TextView) convertView
						.findViewById(R.id.tv_text_img_content);
				holder.tv_text_img_count = (TextView) convertView
						.findViewById(R.id.tv_text_img_count);
				break;
			case FEED_FOUR_IMAGE_TYPE:
				vs_private_feed
						.setLayoutResource(R.layout.album_table_layout_four);
				vs_private_feed.inflate();
				holder.iv_album_image_four_1 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_four_1);
				holder.iv_album_image_four_2 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_four_2);
				holder.iv_album_image_four_3 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_four_3);
				holder.iv_album_image_four_4 = (ImageView) convertView
						.findViewById(R.id.iv_album_image_four_4);
				holder.tv_text_img_content = (TextView) convertView
						.findViewById(R.id.tv_text_img_content);
				holder.tv_text_img_count = (TextView) convertView
						.findViewById(R.id.tv_text_img_count);
				break;
			case FEED_URL_TYPE:
				vs_private_feed
						.setLayoutResource(R.layout.viewstub_text_urlbody);
				vs_private_feed.inflate();
				holder.iv_text_url = (ImageView) convertView
						.findViewById(R.id.iv_text_url);
				holder.tv_text_url_content = (TextView) convertView
						.findViewById(R.id.tv_text_url_content);

				holder.tv_text_url_comment = (TextView) convertView
						.findViewById(R.id.tv_text_url_comment);
				break;
			}

			// The holder is kept as the row tag so the else branch can reach the same views
			// without another findViewById pass.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Builds two parallel lists from the images: full URLs for the pager and thumbnails for
		// the cells, with the same index in both. A null image list leaves both empty.
		List<ImageItem> filteredImagesList = feedItem.getImages();
		List<String> imageUrlList = new ArrayList<String>();
		List<String> imageThumbList = new ArrayList<String>();
		if(filteredImagesList!=null){
			for (ImageItem filteredImage : filteredImagesList) {
				imageUrlList.add(filteredImage.getUrl());
				imageThumbList.add(filteredImage.getThumb());
			}
		}
		
		
		// count is the full number of images and feeds the 共N张 label, while images holds at most
		// four thumbnails. With six images, count is 6 and images holds the first four thumbnails.
		// With two images, images is simply imageThumbList.
		int count = filteredImagesList != null ? filteredImagesList.size() : 0;
		List<String> images = new ArrayList<String>();
		if(count>=4){
			for(int i=0;i<4;i++){
				images.add(imageThumbList.get(i));
			}
		}else{
			images =imageThumbList ;
		}
		switch (type) {
		case FEED_CAMERA_TYPE:
			holder.iv_camera.setImageResource(R.mipmap.camrea_icon);
			// Tapping the camera icon opens PublishFeedActivity with no extras. Row taps for this
			// type are ignored in onItemClick.
			holder.iv_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenSwitch.switchActivity(mContext,
							PublishFeedActivity.class, null, 0);
				}
			});
			break;
		case FEED_TEXT_TYPE:
			holder.tv_text_feed.setText(feedItem.getContent());
			break;
		case FEED_ONE_IMAGE_TYPE:
			holder.tv_text_img_content = (TextView) convertView
					.findViewById(R.id.tv_text_img_content);
			holder.tv_text_img_content.setText(feedItem.getContent());
			// The label shows the total image count, which can be larger than the number of cells
			// drawn.
			holder.tv_text_img_count.setText("共" + count + "张");
			// Uses one cell with thumbnail index 0. showImage needs images to contain that index.
			showImage(images, imageUrlList, 0, holder.iv_album_image_one);
			break;
		case FEED_TWO_IMAGE_TYPE:
			holder.tv_text_img_content = (TextView) convertView
					.findViewById(R.id.tv_text_img_content);
			holder.tv_text_img_content.setText(feedItem.getContent());
			holder.tv_text_img_count.setText("共" + count + "张");
			showImage(images, imageUrlList, 0, holder.iv_album_image_two_1);
			showImage(images, imageUrlList, 1, holder.iv_album_image_two_2);
			break;
		case FEED_THREE_IMAGE_TYPE:
			holder.tv_text_img_content = (TextView) convertView
					.findViewById(R.id.tv_text_img_content);
			holder.tv_text_img_content.setText(feedItem.getContent());
			holder.tv_text_img_count.setText("共" + count + "张");
			showImage(images, imageUrlList, 0, holder.iv_album_image_three_1);
			showImage(images, imageUrlList, 1, holder.iv_album_image_three_2);
			showImage(images, imageUrlList, 2, holder.iv_album_image_three_3);
			break;
		case FEED_FOUR_IMAGE_TYPE:
			holder.tv_text_img_content = (TextView) convertView
					.findViewById(R.id.tv_text_img_content);
			holder.tv_text_img_content.setText(feedItem.getContent());
			holder.tv_text_img_count.setText("共" + count + "张");
			showImage(images, imageUrlList, 0, holder.iv_album_image_four_1);
			showImage(images, imageUrlList, 1, holder.iv_album_image_four_2);
			showImage(images, imageUrlList, 2, holder.iv_album_image_four_3);
			showImage(images, imageUrlList, 3, holder.iv_album_image_four_4);
			break;

			// 加载URL
		case FEED_URL_TYPE:
			// Each text view is set to an empty string when its value is missing, so a recycled
			// row does not keep the previous item's text. The image likewise falls back to the
			// default_bg drawable.
			String url_title = feedItem.getShare_title();
			String url_img = feedItem.getShare_image();
			String url_count = feedItem.getContent();
			if (Tools.isNotNull(url_title)) {
				holder.tv_text_url_content.setText(url_title);
				
			} else {
				holder.tv_text_url_content.setText("");
			}
			if (Tools.isNotNull(url_count)) {
				holder.tv_text_url_comment.setText(url_count);
				
			} else {
				holder.tv_text_url_comment.setText("");
			}
			if(Tools.isNotNull(url_img)){
				Tools.getImage(mContext, holder.iv_text_url, url_img,mContext.getResources().getDrawable(R.drawable.default_bg));
			} else {
				holder.iv_text_url.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
			}
			break;
		}
		return convertView;
	}

	/**
	 * Binds one album cell. The click listener receives the full-size URL list and the cell's
	 * index, so the pager opens on that image; then the thumbnail at the same index is loaded
	 * through Tools.getImage with default_bg passed along. position must be below images.size().
	 * If the thumbnail fails Tools.isNotNull, no load is started for the cell.
	 */
	private void showImage(List<String> images, List<String> imageUrlList,
			int position, ImageView imageView) {
		imageView.setOnClickListener(new ImageListener(imageUrlList, position));
		String photoUrl = images.get(position);
		if (Tools.isNotNull(photoUrl)) {
			Tools.getImage(mContext, imageView, photoUrl,mContext.getResources().getDrawable(R.drawable.default_bg));
		}
	}

	/**
	 * Holds the views of whichever stub body the row was built with. Only the fields for that feed
	 * type are set, and the rest stay null.
	 */
	static class ViewHolder { // 对我们的ListView中的item对象的所有控件对象进行了一次封装
		ImageView iv_camera;
		TextView tv_text_feed;
		// 相册中的图片控件
		public ImageView iv_album_image_one;
		public ImageView iv_album_image_two_1, iv_album_image_two_2;
		public ImageView iv_album_image_three_1, iv_album_image_three_2,
				iv_album_image_three_3;
		public ImageView iv_album_image_four_1, iv_album_image_four_2,
				iv_album_image_four_3, iv_album_image_four_4;
		TextView tv_text_img_content, tv_text_img_count;
		
		// textview-->url 中的图片和文字控件
		public ImageView iv_text_url;
		public TextView tv_text_url_content, tv_text_url_comment;
	}

	/**
	 * Captures the URL list and index at bind time, and showImage attaches a new instance on every
	 * bind, so a recycled cell always opens its current item's images.
	 */
	class ImageListener implements View.OnClickListener { // 点击照片打开大图浏览

		List<String> photoList;
		int position;

		public ImageListener(List<String> photoList, int position) {
			this.photoList = photoList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ImagePagerActivity.startImagePagerActivity(mContext, photoList,
					position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FeedItem item = getItem(position);
		// 相机项不进入详情
		if(item.getFeedType()!=FEED_CAMERA_TYPE){
			// The detail screen receives only the feed id, under the key feedId.
			Bundle bundle = new Bundle();
			bundle.putInt("feedId", item.getId());
			ScreenSwitch.switchActivity(mContext, ShowFeedDetailActivity.class,
					bundle);
		}
		
	}

}
