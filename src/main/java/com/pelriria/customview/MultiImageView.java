/*
 * Lays out one to four image URLs in one of four inflated layouts and loads each image
 * center-cropped with a default placeholder. Building depends on the static MAX_WIDTH, which all
 * instances share. Until a measure pass records it, setList only adds an empty placeholder view;
 * onMeasure then stores the first non-zero width and rebuilds from the saved list. Each image view
 * is mapped to its list position in mMap, so a click reaches OnItemClickListener with that
 * position.
 */
package com.pelriria.customview;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.utils.Tools;

import java.util.List;

public class MultiImageView extends LinearLayout {
	/**
	 * Shared by every instance; set once from the first non-zero measured width and never reset in
	 * this class.
	 */
	public static int MAX_WIDTH = 0;
	private List<String> imagesList;

	/**
	 * Keys are image views and values are their list positions; entries are added while the rows
	 * are built and read back in the click listener.
	 */
	private SimpleArrayMap mMap;
	private Context mContext;

	// 点击监听回调
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public MultiImageView(Context context) {
		this(context, null);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (mMap == null) {
			mMap = new SimpleArrayMap();
		} else {
			mMap.clear();
		}
	}

	/**
	 * 根据imageList图片的数量显示不同的样式，最多4张，imageList的數据只是url
	 * 
	 * @param lists
	 * @throws IllegalArgumentException
	 */
	public void setList(List<String> lists) throws IllegalArgumentException {
		// A null list is rejected. An empty list leaves the view with no children, or with only
		// the placeholder while MAX_WIDTH is 0.
		if (lists == null) {
			throw new IllegalArgumentException("imageList is null...");
		}

		imagesList = lists;
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first measure pass with a usable width does anything here; it rebuilds the
		// children from the list saved before the width was known.
		if (MultiImageView.MAX_WIDTH == 0) {
			int width = measureWidth(widthMeasureSpec);
			if (width > 0) {
				MultiImageView.MAX_WIDTH = width;
				if (imagesList != null && imagesList.size() > 0) {
					setList(imagesList);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		// A result of 0 keeps MAX_WIDTH at 0, so the next measure pass tries again.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Only an EXACTLY or AT_MOST spec yields a non-zero width here.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Take the most we are allowed
			result = specSize;
		}
		return result;
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		// The empty child view gives the layout something to measure, which leads to onMeasure
		// recording MAX_WIDTH.
		if (MAX_WIDTH == 0) {
			// 占位视图，用于触发onMeasure()来测量MultiImageView的最大宽度
			addView(new View(getContext()));
			return;
		}
		if (imagesList == null || imagesList.size() == 0) {
			return;
		}
		// A count above 4 matches no branch, so the view stays empty after removeAllViews.
		int imageNumber = imagesList.size();
		if (imageNumber == 1) {
			addView(createOneImageView(0));
		} else if (imageNumber == 2) {
			addView(createTwoImageView(0, 1));
		} else if (imageNumber == 3) {

			addView(createThreeImageView(0, 1, 2));
		} else if (imageNumber == 4) {
			addView(createFourImageView(0, 1, 2, 3));
		}

	}

	// 四张图片处理
	private View createFourImageView(int... index) {
		// The i-th index fills the i-th slot of the four-image layout. The index values are list
		// positions, and the same values are stored in mMap.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.album_table_layout_four, null);
		ColorFilterImageView imageView = null;

		for (int i = 0; i < index.length; i++) {
			final String url = imagesList.get(index[i]);

			if (i == 0) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_four_1);
			} else if (i == 1) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_four_2);
			} else if (i == 2) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_four_3);
			} else {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_four_4);
			}

			// Each call inflates new views, so each slot is a new key and gets its position; a key
			// already present keeps its first value.
			if (!mMap.containsKey(imageView)) {
				mMap.put(imageView, i);
			}
			// The view's id becomes the URL's hash code. The click lookup uses the view object in
			// mMap, not this id.
			imageView.setId(url.hashCode());
			imageView.setOnClickListener(mImageViewOnClickListener);

			Tools.getImageCenterCrop(mContext, imageView, url, getResources()
					.getDrawable(R.drawable.default_bg));
		}
		return view;
	}

	// 三张图片处理
	private View createThreeImageView(int... index) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.album_table_layout_three, null);
		// Same steps as the four-image case, with three slots.
		ColorFilterImageView imageView = null;

		for (int i = 0; i < index.length; i++) {
			final String url = imagesList.get(index[i]);

			if (i == 0) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_three_1);
			} else if (i == 1) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_three_2);
			} else {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_three_3);
			}

			if (!mMap.containsKey(imageView)) {
				mMap.put(imageView, i);
			}
			imageView.setId(url.hashCode());
			imageView.setOnClickListener(mImageViewOnClickListener);

			Tools.getImageCenterCrop(mContext, imageView, url, getResources()
					.getDrawable(R.drawable.default_bg));
		}
		return view;
	}

	// 两张图片处理
	private View createTwoImageView(int... index) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.album_table_layout_two, null);
		// Same steps as the four-image case, with two slots.
		ColorFilterImageView imageView = null;
		for (int i = 0; i < index.length; i++) {
			final String url = imagesList.get(index[i]);
			if (i == 0) {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_two_1);
			} else {
				imageView = (ColorFilterImageView) view
						.findViewById(R.id.iv_album_image_two_2);
			}

			if (!mMap.containsKey(imageView)) {
				mMap.put(imageView, i);
			}
			imageView.setId(url.hashCode());
			imageView.setOnClickListener(mImageViewOnClickListener);

			Tools.getImageCenterCrop(mContext, imageView, url, getResources()
					.getDrawable(R.drawable.default_bg));
		}
		return view;
	}

	// 一张图片的处理
	private View createOneImageView(int... index) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.album_table_layout_one, null);
		// Only index[0] is read, and it is also the position stored for the single view.
		final String url = imagesList.get(index[0]);
		ColorFilterImageView imageView = (ColorFilterImageView) view
				.findViewById(R.id.iv_album_image_one);
		if (!mMap.containsKey(imageView)) {
			mMap.put(imageView, index[0]);
		}
		imageView.setId(url.hashCode());

		imageView.setOnClickListener(mImageViewOnClickListener);

		Tools.getImageCenterCrop(mContext, imageView, url, getResources()
				.getDrawable(R.drawable.default_bg));
		return view;
	}

	private OnClickListener mImageViewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mOnItemClickListener != null) {
				// The stored position is unboxed from the map entry for the clicked view.
				mOnItemClickListener.onItemClick(view,
						(Integer) mMap.get(view));
			}
		}
	};

}
