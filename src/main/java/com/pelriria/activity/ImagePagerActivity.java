/*
 * Runs a full-screen pager over a list of picture addresses or paths. The static starter packs the
 * list and a start index into the intent; onCreate reads them back, attaches an adapter that makes
 * one ImageView per page and loads it through Glide, and then moves to the start page. A
 * page-change listener and one direct call after setup keep the "n/total" indicator in step with
 * the current page.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelriria.R;
import com.pelriria.base.BaseActivityNoSlip;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of pictures (web addresses or local file paths), one per page, starting at
 * the given index; "n/total" shows the page, and a tap on a picture closes the viewer.
 */
public class ImagePagerActivity extends BaseActivityNoSlip {

	public static final String INTENT_IMAGE_URLS = "image_urls";
	public static final String INTENT_POSITION = "position";

	private ArrayList<String> imageUrls;
	private TextView tv_indicator;

	public static void startImagePagerActivity(Context context, List<String> imageUrls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// putStringArrayListExtra takes only an ArrayList, so any List the caller passes is copied
		// into one first.
		intent.putStringArrayListExtra(INTENT_IMAGE_URLS, new ArrayList<String>(imageUrls));
		intent.putExtra(INTENT_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		imageUrls = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLS);
		// A missing extra becomes an empty list, so the adapter reports 0 pages and the indicator
		// stays blank instead of failing on null.
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra(INTENT_POSITION, 0);
		tv_indicator = (TextView) findViewById(R.id.tv_image_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImageAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// An index outside the list is ignored and the pager stays on page 0.
		if (position >= 0 && position < imageUrls.size()) {
			pager.setCurrentItem(position);
		}
		// Called directly because nothing may report a page change for the first page, for example
		// when the viewer starts at page 0.
		showIndicator(pager.getCurrentItem());
	}

	@Override
	public void setSystemBarTintColor(Activity activity) {
		// Black bars match the black page background set on each ImageView.
		setSystemBarTintColor(activity, R.color.black);
	}

	private void showIndicator(int position) {
		// The index is zero-based, so position 2 of 5 shows "3/5".
		tv_indicator.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so identity is enough to match them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Glide.with(ImagePagerActivity.this).load(imageUrls.get(position)).fitCenter().into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// ViewPager calls this for pages outside its offscreen limit; the view returned by
			// instantiateItem is removed again.
			container.removeView((View) object);
		}
	}
}
