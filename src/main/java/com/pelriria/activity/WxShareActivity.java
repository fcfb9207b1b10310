/*
 * Shows a share sheet built from the launching Intent's extras (type, url, img, name, content) and
 * finishes at once if there are no extras or url, title or content fail Tools.isNull. The two
 * WeChat buttons share through Umeng's ShareAction using the shared umShareListener, which toasts
 * and closes the screen on success or cancel. The show-to-friends button sends a logged-in user to
 * PublishFeedActivity with a bundle chosen by type. onActivityResult hands results to UMShareAPI,
 * and a FeedItem returned with RESULT_OK goes to shareToCircle, which asks for confirmation before
 * openShare posts it to Moments.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseActivityNoSlip;
import com.pelriria.base.User;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.ShareInfo;
import com.pelriria.bean.VoteUserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class WxShareActivity extends BaseActivityNoSlip {
	private WxShareActivity mContext;
	/**
	 * Request code used both to start PublishFeedActivity and to recognise its result in
	 * onActivityResult.
	 */
	private static final int RESULT_PUBLISH_NEW_FEED = 0; //发布新（秀，晒，照）
	private TextView cancel, tv;
	private LinearLayout show_friend, wx_friend_circle, wx_friend;
	private Bundle bundle;
	/**
	 * Value 1 hides the show-to-friends entry and makes the Moments title equal the content;
	 * 10001, 10002 and 10003 pick which extras are forwarded to the publish page.
	 */
	private int type;
	private String url = "";
	/**
	 * The empty defaults are overwritten in onCreate; img uses getString without a default, so it
	 * can become null.
	 */
	private String img = "";
	private String title = "";
	private String content = "";
	private String id;
	private String uid;
	private String isCharity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_share);
		mContext = this;
		bundle = getIntent().getExtras();
		// Without extras the screen closes before initView, so no click listener is ever attached.
		if (bundle == null) {
			ScreenSwitch.finishNormal(mContext);
		} else {
			type = bundle.getInt("type");
			url = bundle.getString("url");
			img = bundle.getString("img");
			title = bundle.getString("name", "");
			content = bundle.getString("content", "");
			// Only url, title and content are required here; img is not checked.
			if (Tools.isNull(url, title, content)) {
				ScreenSwitch.finishNormal(mContext);
			} else {
				initView();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cancel = (TextView) findViewById(R.id.cancel);
		tv = (TextView) findViewById(R.id.tv);
		wx_friend_circle = (LinearLayout) findViewById(R.id.wx_friend_circle);
		wx_friend = (LinearLayout) findViewById(R.id.wx_friend);
		show_friend = (LinearLayout) findViewById(R.id.show_friend);

		if (type == 1) {
			show_friend.setVisibility(View.GONE);
		} else {
			show_friend.setVisibility(View.VISIBLE);
		}
		tv.setOnClickListener(this);
		wx_friend_circle.setOnClickListener(this);
		wx_friend.setOnClickListener(this);
		show_friend.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Umeng SDK receive the result coming back from the WeChat client, so the share
		// callbacks can fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// 发布页返回后分享到朋友圈
		if (data != null && requestCode == RESULT_PUBLISH_NEW_FEED && resultCode == Activity.RESULT_OK) {
			FeedItem feedItem = (FeedItem) data.getSerializableExtra("feedItem");
			if (feedItem != null) {
				shareToCircle(feedItem);
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Built on every click, including the close and cancel buttons, from the img extra.
		UMImage image = new UMImage(WxShareActivity.this, img);
		switch (v.getId()) {
		case R.id.tv:
			ScreenSwitch.finishNormal(mContext);
			break;
		case R.id.wx_friend_circle:
			MobclickAgent.onEvent(mContext, "confirm_share");
			
			if (type == 1) {
				// Because title is a field, the overwrite also applies to any later WeChat-friend
				// click.
				title = content;
			}
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image).withTitle(title)
					.withText(content).withTargetUrl(url).share();
			break;
		case R.id.wx_friend:
			MobclickAgent.onEvent(mContext, "confirm_share");
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image).withTitle(title)
					.withText(content).withTargetUrl(url).share();
			break;
		case R.id.show_friend:
			MobclickAgent.onEvent(mContext, "confirm_share");
			// A logged-out user is sent to the login screen and this sheet stays open.
			if (!User.getInstance().ISLOGIN) {
				ScreenSwitch.startActivity(mContext, LoginActivity.class, null);
				return;
			}
			
			id = bundle.getString("show_id");
			uid = bundle.getString("uid");
			isCharity = bundle.getString("is_charity");
			
			// This local bundle shadows the field, so the original extras are read through
			// this.bundle from here on.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			// Type 10001 forwards voteInfo (an empty VoteUserInfo if none was passed), period,
			// image, title and uid as sid. Type 10003 forwards image, title, show_id and
			// is_charity, and 10002 adds sid to those. Any other type forwards only type.
			if (type == 10001) {
				VoteUserInfo voteInfo = (VoteUserInfo) this.bundle.getSerializable("voteInfo");
				if (voteInfo == null) {
					voteInfo = new VoteUserInfo();
				}
				bundle.putSerializable("voteInfo", voteInfo);
				// getInt yields 0 when period is absent, and the value is stored as a boxed
				// Integer through putSerializable.
				bundle.putSerializable("period", this.bundle.getInt("period"));
				bundle.putString("share_image", img);
				bundle.putString("share_title", title);
				bundle.putString("sid", uid);
			} else if (type == 10003) {
				bundle.putString("share_image", img);
				bundle.putString("share_title", title);
				bundle.putString("show_id", id);
				bundle.putString("is_charity", isCharity);

			} else if (type == 10002) {
				bundle.putString("share_image", img);
				bundle.putString("share_title", title);
				bundle.putString("show_id", id);
				bundle.putString("sid", uid);
				bundle.putString("is_charity", isCharity);

			}
			
			ScreenSwitch.switchActivity(mContext, PublishFeedActivity.class, bundle, RESULT_PUBLISH_NEW_FEED);
			// The sheet finishes right after starting the publish page.
			ScreenSwitch.finishNormal(mContext);
			break;
		case R.id.cancel:
			MobclickAgent.onEvent(mContext, "cancel_share");
			ScreenSwitch.finishNormal(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and closes the sheet; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mContext != null) {
				ScreenSwitch.finishNormal(mContext);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param feedItem 发布新的秀 （晒，照）
	 */
	private void shareToCircle(final FeedItem feedItem) {
		int share = UtilSharedPreference.getIntValue(mContext, "share");
		// The confirmation dialog appears only when the stored int "share" is 1; otherwise the
		// returned feed item is not shared.
		if (share == 1) {
			DialogData dialogData = new DialogData("find_new_feed");
			dialogData.setTitle("分享到微信朋友圈");
			dialogData.setMessage("你确定分享到微信朋友圈么？");
			dialogData.setmMsgAlign(1);
			dialogData.setCancleble(true);
			dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
			dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
			dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {
				@Override
				public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
					openShare(feedItem);
					MobclickAgent.onEvent(mContext, "confirm_share");
					cancelDialogFragment(holoAlertDialogFragment);
				}
			});
			dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {
				@Override
				public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
					MobclickAgent.onEvent(mContext, "cancel_share");
					cancelDialogFragment(holoDialogFragment);
				}
			});
			// Passes dialog type 1 to HoloDialogFragment.getInstance; the fragment is shown under
			// the tag "find_new_feed" set in the DialogData.
			showDialogFragment(1, dialogData);
		}

	}

	/**
	 * 显示dialog
	 */
	public DialogFragment showDialogFragment(int type, DialogData dialogData) {
		HoloDialogFragment mDialogFragment = HoloDialogFragment.getInstance(type);
		mDialogFragment.setDialogData(dialogData);
		// The fragment is shown through the support fragment manager, using the DialogData tag as
		// the fragment tag.
		mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
		return mDialogFragment;
	}

	/**
	 * 关闭dialog
	 */
	public void cancelDialogFragment(HoloDialogFragment mDialogFragment) {
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
		}
	}

	// 分享到微信朋友圈
	private void openShare(final FeedItem feedItem) {
		// This listener only toasts; unlike umShareListener it never closes the activity.
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Log.e("plat", "platform" + platform);
				CommToast.showToast(mContext, "分享到朋友圈成功");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				CommToast.showToast(mContext, "分享到朋友圈失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				CommToast.showToast(mContext, "取消分享到朋友圈");
			}
		};

		ShareInfo shareInfo = new ShareInfo();
		List<ImageItem> images = feedItem.getImages();
		String content = feedItem.getContent();
		String shareUrl = feedItem.getShareUrl();
		// Uses the first image's thumbnail, or a fixed default image when there are no images.
		if (images != null && images.size() > 0) {
			shareInfo.setImg(images.get(0).getThumb());
		} else {
			shareInfo.setImg("http://img.example/default/show.jpg");
		}
		if (Tools.isNotNull(content)) {
			// Text of 15 characters or more is cut to its first 15 characters plus "...". A
			// 20-character post becomes 15 characters plus "...", and a post of exactly 15
			// characters also gets "..." although nothing was cut.
			if (content.length() >= 15) {
				String substring = content.substring(0, 15);
				shareInfo.setContent(substring + "...");
			} else {
				shareInfo.setContent(content);
			}
		} else {
			shareInfo.setContent("我在代言秀，我为自己代言！");
		}
		// The ShareAction below uses the content, not this title, as its title.
		shareInfo.setTitle("我在代言秀，我为自己代言！");
		if (Tools.isNotNull(shareUrl)) {
			shareInfo.setUrl(shareUrl);
		} else {
			// With no share URL, the default image address becomes the link target.
			shareInfo.setUrl("http://img.example/default/show.jpg");
		}
		UMImage image = new UMImage(mContext, shareInfo.getImg());

		// The shortened content is used as both the title and the text of the Moments post.
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image).withTitle(shareInfo.getContent())
				.withText(shareInfo.getContent()).withTargetUrl(shareInfo.getUrl()).share();
	}

	/**
	 * Shared by both WeChat buttons. Success and cancel close the sheet, while an error leaves it
	 * open so the user can pick again.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e("plat", "platform" + platform);
			if (platform == SHARE_MEDIA.WEIXIN) {
				// The success toast uses the application context instead of the activity.
				CommToast.showToast(DYWApplication.baseContext, "分享到微信成功");
			} else {
				CommToast.showToast(DYWApplication.baseContext, "分享到朋友圈成功");
			}
			if (mContext != null) {
				ScreenSwitch.finishNormal(mContext);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform == SHARE_MEDIA.WEIXIN) {
				CommToast.showToast(mContext, "分享到微信失败");
			} else {
				CommToast.showToast(mContext, "分享到朋友圈失败");

			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancelling inside WeChat records the same cancel_share event as the cancel button.
			MobclickAgent.onEvent(mContext, "cancel_share");
			if (platform == SHARE_MEDIA.WEIXIN) {
				CommToast.showToast(mContext, "取消分享到微信");
			} else {
				CommToast.showToast(mContext, "取消分享到朋友圈");
			}
			if (mContext != null) {
				ScreenSwitch.finishNormal(mContext);
			}
		}
	};
}
