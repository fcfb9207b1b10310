/*
 * Extends XListView with a profile header that is inflated and added once, at construction. The
 * header holds a cover image, avatar, nickname, signature and a top tip row. The getters hand
 * these header views to callers, who fill them in.
 */
package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.utils.ImageUtils;
import com.alvoria.XListView;

public class PrivateFeedListView extends XListView {

	protected static final String TAG = PrivateFeedListView.class
			.getSimpleName();

	private View mHeadView;
	private ImageView cover;
	private ImageView userAvatar;
	private TextView userNick;
	private TextView sign;
	private ImageView iv_top_tip_header;
	private TextView tv_top_tip_message;
	private ImageView iv_top_tip_enter;
	private RelativeLayout rl_cover_layout, rl_top_tip;

	private int mCoverWidth;
	private Context mContext;

	/**
	 * Only this (Context, AttributeSet) constructor exists, the one used when the view is inflated
	 * from XML.
	 */
	public PrivateFeedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		initHeaderView();
	}

	private void initHeaderView() {
		// Passing this as the parent with attachToRoot false gives the header layout params for
		// this list; addHeaderView then adds it.
		mHeadView = LayoutInflater.from(getContext()).inflate(
				R.layout.show_friend_header, this, false);
		rl_cover_layout = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_cover_layout);
		cover = (ImageView) mHeadView.findViewById(R.id.cover);
		userAvatar = (ImageView) mHeadView.findViewById(R.id.userAvatar);
		userNick = (TextView) mHeadView.findViewById(R.id.userNick);
		sign = (TextView) mHeadView.findViewById(R.id.sign);
		iv_top_tip_header = (ImageView) mHeadView
				.findViewById(R.id.iv_top_tip_header);
		tv_top_tip_message = (TextView) mHeadView
				.findViewById(R.id.tv_top_tip_message);
		iv_top_tip_enter = (ImageView) mHeadView
				.findViewById(R.id.iv_top_tip_enter);
		rl_top_tip = (RelativeLayout) mHeadView.findViewById(R.id.rl_top_tip);
		mCoverWidth = ImageUtils.getWidth(mContext);
		// 封面高度为宽度的3/4
		RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(mCoverWidth,
				mCoverWidth / 4 * 3);
		// The width is divided by 4 before multiplying, so any remainder is dropped: a width of
		// 1080 gives 810, and 1081 also gives 810.
		rl_cover_layout.setLayoutParams(coverLayoutParams);
		addHeaderView(mHeadView);
	}

	/**
	 * 获取封面view
	 * 
	 * @return
	 */
	public ImageView getCover() {
		// Each getter returns the same header view instance on every call.
		return cover;
	}

	/**
	 * @return userAvatar
	 */
	public ImageView getUserAvatar() {
		return userAvatar;
	}

	/**
	 * @return userNick
	 */
	public TextView getUserNick() {
		return userNick;
	}

	/**
	 * @return sign
	 */
	public TextView getSign() {
		return sign;
	}

	/**
	 * @return iv_top_tip_header
	 */
	public ImageView getIv_top_tip_header() {
		return iv_top_tip_header;
	}

	/**
	 * @return tv_top_tip_message
	 */
	public TextView getTv_top_tip_message() {
		return tv_top_tip_message;
	}

	/**
	 * @return iv_top_tip_enter
	 */
	public ImageView getIv_top_tip_enter() {
		return iv_top_tip_enter;
	}

	/**
	 * @return rl_top_tip
	 */
	public RelativeLayout getRl_top_tip() {
		return rl_top_tip;
	}

}
