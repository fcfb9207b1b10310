/*
 * Binds a list of feed posts to the rows of a ListView. Each row shows the avatar, nickname,
 * relative time and emoji-rendered text, then either a link preview or an image grid sized by
 * image count, then a panel of likes and comments. getItemViewType picks one of eleven row kinds.
 * getView inflates the matching layout into a ViewStub once per new row, caches the views in a
 * ViewHolder, and calls the handle* methods on every bind to fill each part and wire its clicks.
 * Taps open profile, event, vote, entry or image-pager screens, or call the FeedNetWork and
 * IUpdateView given through setFeedNetWork to like, comment, reply or delete.
 */
package com.pelriria.adapter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.EntryPageActivity;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.ImagePagerActivity;
import com.pelriria.activity.PrivateDayFeedActivity;
import com.pelriria.activity.VoteActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ActionItem;
import com.pelriria.bean.CommentConfig;
import com.pelriria.bean.CommentItem;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.LinkExtraType;
import com.pelriria.bean.Rank;
import com.pelriria.customview.CommentDetailListView;
import com.pelriria.customview.CommentDialog;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.MagicTextView;
import com.pelriria.customview.NoScrollGridView;
import com.pelriria.customview.SnsPopupWindow;
import com.pelriria.event.RefreshEvent;
import com.pelriria.interfaces.IUpdateView;
import com.pelriria.net.FeedNetWork;
import com.pelriria.showActivity.TaParticipationActivity;
import com.pelriria.utils.DatasUtil;
import com.pelriria.utils.EmojiUtil;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowFeedDetailAdapter extends BaseAdapter {
	/**
	 * Row kinds: 0 to 9 equal the image count of a non-link post, and 10 marks a link share.
	 * TYPE_COUNT is one above the largest, so ListView keeps a separate recycle pool for each
	 * kind.
	 */
	private final static int DEFAULT_TEXT_TYPE = 0;
	private final static int SINGLE_TYPE = 1;
	private final static int DOUBLE_TYPE = 2;
	private final static int TRIPLE_TYPE = 3;
	private final static int FOUR_TYPE = 4;
	private final static int FIVE_TYPE = 5;
	private final static int SIX_TYPE = 6;
	private final static int SEVEN_TYPE = 7;
	private final static int EIGHT_TYPE = 8;
	private final static int NIGHT_TYPE = 9;
	private final static int DEFAULT_URL_TYPE = 10;

	private final static int TYPE_COUNT = 11;

	private FragmentActivity mContext;
	/**
	 * The displayed list. setDatas replaces it by reference and getDatas returns this same list,
	 * so callers who edit it must call notifyDataSetChanged themselves.
	 */
	private List<FeedItem> datas = new ArrayList<FeedItem>();

	/**
	 * Both stay null until setFeedNetWork runs. Like, comment, reply, vote and delete all check
	 * mFeedNetWork first and do nothing while it is unset.
	 */
	private FeedNetWork mFeedNetWork;
	private IUpdateView mUpdateView;

	public ShowFeedDetailAdapter(FragmentActivity context) {
		this.mContext = context;
	}

	public void setFeedNetWork(FeedNetWork feedNetWork, IUpdateView update) {
		this.mUpdateView = update;
		this.mFeedNetWork = feedNetWork;
	}

	public List<FeedItem> getDatas() {
		return datas;
	}

	/**
	 * A null argument is ignored: the current list is kept and nothing is refreshed.
	 */
	public void setDatas(List<FeedItem> datas) {
		if (datas != null) {
			this.datas = datas;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public FeedItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever items are added or removed
		// ahead of a row.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Link shares (shareType above 1) get DEFAULT_URL_TYPE. Any other post maps to its image
		// count, so a null or empty image list gives DEFAULT_TEXT_TYPE. For example, shareType 0
		// with three images yields 3, which handleType turns into the triple album layout.
		int type = 0;
		FeedItem item = getItem(position);
		if (item.getShareType() > 1) {
			type = DEFAULT_URL_TYPE;
		} else {
			List<ImageItem> images = item.getImages();
			if (images == null) {
				images = new ArrayList<ImageItem>();
			}
			type = images.size();
		}

		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("ShowFeedAdapter getView----------" + position);
		int type = getItemViewType(position);
		final ViewHolder holder;
		// ListView only hands back a convertView of the same view type. That is why the stub
		// layout, chosen once here, always matches the items later bound into this row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_feed_detail, null);
			// 按类型填充链接或图片布局
			ViewStub linkOrImgViewStub = (ViewStub) convertView.findViewById(R.id.linkOrImgViewStub);
			// The stub's layout must be set before inflate(), and a ViewStub can be inflated only
			// once, so this runs only for new rows.
			handleType(type, linkOrImgViewStub);

			linkOrImgViewStub.inflate();

			// findView runs after inflating, so the link or image views it looks up already exist
			// in the hierarchy.
			findView(convertView, holder, type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything below runs on every bind, recycled rows included. Each view state and
		// listener is therefore reset here rather than in the inflate branch.
		final FeedItem feedItem = datas.get(position);
		final int id = feedItem.getId();
		final String name = feedItem.getNickname();
		String headImg = feedItem.getAvatar();

		handleTime(holder, feedItem);

		Tools.getImage(mContext, holder.headIv, headImg, mContext.getResources().getDrawable(R.mipmap.defaultpic));

		// Opens the author's day feed. The analytics event depends on whether the author is the
		// signed-in user, whose string uid is parsed with Integer.valueOf for the comparison.
		holder.headIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int uid = feedItem.getUid();
				if (uid == Integer.valueOf(User.getInstance().getUid())) {
					MobclickAgent.onEvent(mContext, "MyMoments");
				} else {
					MobclickAgent.onEvent(mContext, "OthersMoments");
				}
				Bundle bundle = new Bundle();
				bundle.putInt("nid", uid);
				bundle.putString("name", name);
				ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
			}
		});

		if (Tools.isNotNull(name)) {
			holder.nameTv.setText(name);
		}

		holder.nameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int uid = feedItem.getUid();
				if (uid == Integer.valueOf(User.getInstance().getUid())) {
					MobclickAgent.onEvent(mContext, "MyMoments");
				} else {
					MobclickAgent.onEvent(mContext, "OthersMoments");
				}
				Bundle bundle = new Bundle();
				bundle.putInt("nid", uid);
				bundle.putString("name", name);
				ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
			}
		});

		handleEmojiContent(holder, feedItem);

		handleDelete(position, holder, feedItem, id);

		// 设置点赞列表和评论列表
		List<FavoriteItem> likes = feedItem.getLikes();
		List<CommentItem> comments = feedItem.getComments();

		boolean hasFavorite = feedItem.hasFavorite();
		boolean hasComment = feedItem.hasComment();

		// Tags each comment before it reaches the comment adapter. The tag is 0 when nid is 0 or
		// equals the post author's uid, and 1 otherwise. For a post by uid 7, a comment with nid 7
		// gets 0 and one with nid 9 gets 1.
		if (hasComment) {
			for (CommentItem commentItem : comments) {
				int nid = commentItem.getNid();
				if (nid == 0) {	// 表示评论自己的
					commentItem.setType(0);
					continue;
				}
				if (feedItem.getUid() == nid) {
					commentItem.setType(0);
				} else {
					commentItem.setType(1);
				}
			}
		}

		// 判断是否显示点赞评论列表布局和分割线
		if (!hasFavorite && !hasComment) {
			// Hides the whole panel when there is nothing to list. Otherwise handleLikes and
			// handleComments each toggle their own part before the panel is shown.
			holder.digCommentBody.setVisibility(View.GONE);
		} else {
			handleLikes(holder, likes, hasFavorite);

			handleComments(position, holder, comments, hasComment,name);
			holder.digCommentBody.setVisibility(View.VISIBLE);
		}

		// The divider between likes and comments appears only when both are present.
		holder.digLine.setVisibility(hasFavorite && hasComment ? View.VISIBLE : View.GONE);

		// 点赞评论按钮
		handleSnsPopWindow(position, holder, feedItem);
		// 链接分享默认布局
		if (type == DEFAULT_URL_TYPE) {
			// Link rows fill in the title and preview image, show the link tip, and route taps on
			// the body through handleExtra. Image rows hide the tip instead.
			String linkImg = feedItem.getShare_image();
			String linkTitle = feedItem.getShare_title();
			if (Tools.isNotNull(linkTitle)) {
				holder.tv_text_url_content.setText(linkTitle);
			}
			if (Tools.isNotNull(linkImg)) {
				Tools.getImage(mContext, holder.iv_text_url, linkImg, mContext.getResources()
						.getDrawable(R.mipmap.defaultpic));
			}

			holder.urlTipTv.setVisibility(View.VISIBLE);
			handleExtra(holder, feedItem);
		} else {
			holder.urlTipTv.setVisibility(View.GONE);
			// 显示图片
			handleImages(holder, feedItem);
		}
		return convertView;
	}

	/**
	 * Maps a view type to the layout the stub will inflate. Values 1 to 9 pick the album layout
	 * for that many images, 10 picks the link layout, and 0 or any other value picks the text-only
	 * layout.
	 */
	private void handleType(int type, ViewStub linkOrImgViewStub) {
		switch (type) {
		case SINGLE_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_single_layout);
			break;
		case DOUBLE_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_double_layout);
			break;
		case TRIPLE_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_triple_layout);
			break;
		case FOUR_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_four_layout);
			break;
		case FIVE_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_five_layout);
			break;
		case SIX_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_six_layout);
			break;
		case SEVEN_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_seven_layout);
			break;
		case EIGHT_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_eight_layout);
			break;
		case NIGHT_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_nine_layout);
			break;

		case DEFAULT_URL_TYPE:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_default_layout);
			break;
		default:
			linkOrImgViewStub.setLayoutResource(R.layout.feed_album_text_layout);
			break;
		}
	}

	// 链接的处理
	private void handleExtra(ViewHolder holder, final FeedItem feedItem) {
		// Only reached for link rows. The target screen follows shareType: 2 opens event details,
		// 3 builds a Rank from the extra and the post's author for the vote screen, and 4 opens
		// the entry page. Any other value makes the tap do nothing. The extra is read at tap time.
		holder.ll_body.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkExtraType extra = feedItem.getExtra();
				int shareType = feedItem.getShareType();
				Bundle bundle = new Bundle();
				switch (shareType) {
				case 2:
					// Ids travel as strings, built by appending an empty string to the numeric
					// values.
					bundle.putString("isCharity", extra.getIs_charity() + "");
					bundle.putString("id", extra.getShow_id() + "");
					ScreenSwitch.switchActivity(mContext, EventDetailsActivity.class, bundle);
					break;
				case 3:
					Rank rank = new Rank();
					rank.setVoteCount(extra.getVote_count());
					rank.setRank(extra.getRank());
					rank.setAvatar(feedItem.getAvatar());
					rank.setName(feedItem.getNickname());
					rank.setUid(extra.getSid());

					bundle.putSerializable("clickRank", rank);
					bundle.putInt("type", extra.getPeriod());
					bundle.putInt("identify", 0);
					ScreenSwitch.switchActivity(mContext, VoteActivity.class, bundle);
					break;
				case 4:
					bundle.putString("isCharity", extra.getIs_charity() + "");
					bundle.putString("id", extra.getShow_id() + "");
					bundle.putString("uid", extra.getSid() + "");
					ScreenSwitch.switchActivity(mContext, EntryPageActivity.class, bundle);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * The time shown is relative, from the post's creation to now. It is recomputed only when the
	 * row is rebound.
	 */
	private void handleTime(ViewHolder holder, FeedItem feedItem) {
		long createTime = feedItem.getCreateTime();
		holder.timeTv.setText(DatasUtil.getDiffTime(createTime, System.currentTimeMillis()));

	}

	private void handleEmojiContent(ViewHolder holder, FeedItem feedItem) {
		final String content = feedItem.getContent();
		// Empty content clears both the text and the long-press handler, so a recycled row cannot
		// copy the previous post's text.
		if (TextUtils.isEmpty(content)) {
			holder.contentTv.setText("");
			holder.contentTv.setOnLongClickListener(null);
		} else {
			// Emoji codes in the text are turned into spans. The value 18 is passed through to
			// EmojiUtil as given.
			SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(mContext, content, 18);
			holder.contentTv.setText(spannableString);
			holder.contentTv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showPopupWindow(v, content);
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
	}

	/**
	 * Holds the open copy popup so its own click and dismiss handlers can reach it. It is cleared
	 * when the popup is dismissed.
	 */
	private PopupWindow popupWindow;

	/**
	 * Builds a fresh copy popup on each call, 60dp wide; with density 3 that is 180px. Tapping the
	 * popup dismisses it and copies the text through Tools.copy.
	 */
	private void showPopupWindow(View view, final String text) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float density = dm.density;
		int w = (int) (60 * density);
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.copy_popupwindow, null);
		LinearLayout linear = (LinearLayout) popupView.findViewById(R.id.linear);
		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Tools.copy(text, mContext);
			}
		});

		popupWindow = new PopupWindow(popupView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_bg));
		int location[] = new int[2];
		view.getLocationOnScreen(location);

		if (!popupWindow.isShowing()) {
			// x is the view's left edge plus twice the popup width minus 40px, for example 100 +
			// 2*180 - 40 = 420. y subtracts the popup height and half of w from the view's top,
			// then adds 10px.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + popupWindow.getWidth() * 2 - 40, location[1]
					- popupWindow.getHeight() - w / 2 + 10);
		} else {
			popupWindow.dismiss();
		}

	}

	private void handleSnsPopWindow(final int position, final ViewHolder holder, final FeedItem feedItem) {
		// Each row owns one SnsPopupWindow, so its state is rewritten on every bind. Item 1's
		// title is set from whether the signed-in user liked the post, and like() later reads that
		// same title to choose between adding and cancelling.
		final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
		boolean isFavorite = feedItem.isFavorite(User.getInstance().getUid());
		if (isFavorite) {
			snsPopupWindow.getmActionItems().get(1).mTitle = "取消";
		} else {
			snsPopupWindow.getmActionItems().get(1).mTitle = "赞";
		}
		// Role 1 hides the vote action and any other role shows it. update() then applies the
		// changes.
		if (feedItem.getRole() == 1) {
			snsPopupWindow.hideVote();
		} else {
			snsPopupWindow.showVote();
		}
		snsPopupWindow.update();
		// A new listener on each bind keeps the popup pointed at this row's current position and
		// item.
		snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, feedItem));

		holder.snsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				snsPopupWindow.showPopupWindow(view);
			}
		});
	}

	private void handleComments(final int position, final ViewHolder holder, final List<CommentItem> comments,
			boolean hasComment,final String name) {

		// 设置评论列表
		// 设置评论点击事件
		if (hasComment) {
			// Tapping your own comment opens CommentDialog; tapping anyone else's opens the reply
			// box through FeedNetWork. Nothing happens when the stored user id fails
			// Tools.isNotNull.
			holder.commentList.setOnItemClick(new CommentDetailListView.OnItemClickListener() {
				@Override
				public void onItemClick(int commentPosition) {
					// 判断是否用户的评论，不是就回复，是就弹窗删除
					CommentItem commentItem = comments.get(commentPosition);
					String uid = User.getInstance().getUid();
					if (Tools.isNotNull(uid)) {
						if (Integer.parseInt(uid) == commentItem.getUid()) {
							CommentDialog dialog = new CommentDialog(mContext, mFeedNetWork, mUpdateView, commentItem,
									position);
							dialog.show();
						} else {
							if (mFeedNetWork != null) {
								// 根据点击的评论item来设置commentConfig，回复评论的几个参数：位置，类型为回复，回复人id,回复人name
								CommentConfig commentConfig = new CommentConfig();
								// feedPosition and commentPosition tie the reply back to this post
								// and comment. nid and toReplayName identify the person being
								// replied to.
								commentConfig.feedPosition = position;
								commentConfig.commentPosition = commentPosition;
								commentConfig.commentType = CommentConfig.Type.REPLY;
								commentConfig.nid = commentItem.getUid();
								commentConfig.toReplayName = commentItem.getNickname();
								mFeedNetWork.showEditTextBody(mUpdateView, commentConfig);
							}
						}
					}
				}
			});

			// A long press opens CommentDialog for any comment, whoever wrote it.
			holder.commentList.setOnItemLongClick(new CommentDetailListView.OnItemLongClickListener() {
				@Override
				public void onItemLongClick(int commentPosition) {
					CommentItem commentItem = comments.get(commentPosition);
					CommentDialog dialog = new CommentDialog(mContext, mFeedNetWork, mUpdateView, commentItem, position);
					dialog.show();
				}
			});

			holder.commentList.setOnAvatarClickListener(new CommentDetailListView.OnAvatarClickListener() {
				@Override
				public void onAvatarClick(int position) {
					CommentItem commentItem = comments.get(position);
					int uid = commentItem.getUid();
					if (uid == Integer.valueOf(User.getInstance().getUid())) {
						MobclickAgent.onEvent(mContext, "MyMoments");
					} else {
						MobclickAgent.onEvent(mContext, "OthersMoments");
					}
					Bundle bundle = new Bundle();
					bundle.putInt("nid", uid);
					bundle.putString("name", commentItem.getNickname());
					ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
				}

			});

			// Each bind refreshes this row's own comment adapter with the current post's list.
			holder.commentAdapter.setDatas(comments);
			holder.commentAdapter.notifyDataSetChanged();
			holder.commentList.setVisibility(View.VISIBLE);
			holder.iv_comment_detail.setVisibility(View.VISIBLE);
		} else {
			holder.iv_comment_detail.setVisibility(View.GONE);
			holder.commentList.setVisibility(View.GONE);
		}
	}

	private void handleLikes(ViewHolder holder, final List<FavoriteItem> likes, boolean hasFavorite) {

		// 设置点赞列表
		if (hasFavorite) {
			// Tapping a liker's avatar opens that user's day feed. The grid position is used as
			// the index into likes.
			holder.gv_favorite_feed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int uid = likes.get(position).getUid();
					String name = likes.get(position).getNickname();
					if (uid == Integer.valueOf(User.getInstance().getUid())) {
						MobclickAgent.onEvent(mContext, "MyMoments");

					} else {
						MobclickAgent.onEvent(mContext, "OthersMoments");
					}
					Bundle bundle = new Bundle();
					bundle.putInt("nid", uid);
					bundle.putString("name", name);
					ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
				}
			});
			holder.mFavoriteListAdapter.setDatas(likes);
			holder.mFavoriteListAdapter.notifyDataSetChanged();
			holder.gv_favorite_feed.setVisibility(View.VISIBLE);
			holder.iv_favorite_detail.setVisibility(View.VISIBLE);
		} else {
			holder.iv_favorite_detail.setVisibility(View.GONE);
			holder.gv_favorite_feed.setVisibility(View.GONE);
		}

	}

	private void handleDelete(final int position, ViewHolder holder, FeedItem feedItem, final int id) {
		// 设置删除按钮
		if (User.getInstance().getUid().equals(String.valueOf(feedItem.getUid()))) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}

		holder.deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogData dialogData = new DialogData("find_delete_feed");
				String message = "删除此条动态？";
				dialogData.setMessage(message);
				dialogData.setmMsgAlign(1);
				dialogData.setCancleble(true);
				dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
				dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
				// 确认删除
				dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {

					@Override
					public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
						// The dialog closes first. If a network helper is set, the row is marked
						// for update, the delete request is sent, and a RefreshEvent with code 1
						// and the post id is posted to EventBus.
						cancelDialogFragment();
						if (mFeedNetWork != null) {
							mUpdateView.updatePosition(position, 0);
							mFeedNetWork.deleteFeed(id);
							RefreshEvent refreshEvent = new RefreshEvent(1);
							refreshEvent.setId(id);
							EventBus.getDefault().post(refreshEvent);

						}
					}
				});
				dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {

					@Override
					public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
						cancelDialogFragment();
					}
				});
				// Type 0 is passed unchanged to HoloDialogFragment.getInstance.
				showDialogFragment(0, dialogData);
			}
		});
	}

	/**
	 * Runs once per inflated row. Link rows get only the link views; image rows get only the
	 * single image, the row containers and the nine grid cells. The other group stays null. The
	 * header, text and like and comment views are looked up for both kinds.
	 */
	private void findView(View convertView, ViewHolder holder, int type) {
		if (type == DEFAULT_URL_TYPE) {
			holder.iv_text_url = (ImageView) convertView.findViewById(R.id.iv_text_url);
			holder.tv_text_url_content = (TextView) convertView.findViewById(R.id.tv_text_url_content);
			holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
		} else {
			holder.singleImageView = (ImageView) convertView.findViewById(R.id.singleImageView);

			holder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
			holder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);
			holder.ll_three = (LinearLayout) convertView.findViewById(R.id.ll_three);

			holder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
			holder.image_2 = (ImageView) convertView.findViewById(R.id.image_2);
			holder.image_3 = (ImageView) convertView.findViewById(R.id.image_3);

			holder.image_4 = (ImageView) convertView.findViewById(R.id.image_4);
			holder.image_5 = (ImageView) convertView.findViewById(R.id.image_5);
			holder.image_6 = (ImageView) convertView.findViewById(R.id.image_6);

			holder.image_7 = (ImageView) convertView.findViewById(R.id.image_7);
			holder.image_8 = (ImageView) convertView.findViewById(R.id.image_8);
			holder.image_9 = (ImageView) convertView.findViewById(R.id.image_9);

		}
		holder.headIv = (ImageView) convertView.findViewById(R.id.headIv);
		holder.iv_comment_detail = (ImageView) convertView.findViewById(R.id.iv_comment_detail);
		holder.iv_favorite_detail = (ImageView) convertView.findViewById(R.id.iv_favorite_detail);
		holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);// 昵称
		holder.digLine = convertView.findViewById(R.id.lin_dig);
		holder.contentTv = (MagicTextView) convertView.findViewById(R.id.contentTv);// 描述
		holder.urlTipTv = (TextView) convertView.findViewById(R.id.urlTipTv);
		holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);// 时间显示
		holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
		holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);// 点击的地方
		holder.gv_favorite_feed = (NoScrollGridView) convertView.findViewById(R.id.gv_favorite_feed);// 点赞的大拇指头像布局
		holder.digCommentBody = (LinearLayout) convertView.findViewById(R.id.digCommentBody);// 点赞评论布局
		holder.commentList = (CommentDetailListView) convertView.findViewById(R.id.commentList); // 评论包含回复列表布局

		// Every holder gets its own comment adapter, like adapter and action popup, reused for the
		// life of the row.
		holder.commentAdapter = new CommentDetailAdapter(mContext);
		holder.mFavoriteListAdapter = new FavoriteDetailAdapter(mContext);
		holder.gv_favorite_feed.setAdapter(holder.mFavoriteListAdapter);
		holder.commentList.setAdapter(holder.commentAdapter);

		holder.snsPopupWindow = new SnsPopupWindow(mContext);

	}

	/**
	 * The computed size of the single image. These are shared fields, but they are written and
	 * read within one handleImages call.
	 */
	private int loadHeight;
	private int loadWidth;

	private void handleImages(ViewHolder holder, FeedItem feedItem) {
		// photoList is what the image pager shows: each image's url, or its path when the url
		// fails Tools.isNull. With no images, nothing is done here.
		List<ImageItem> photos = feedItem.getImages();
		final ArrayList<String> photoList = new ArrayList<String>();
		int size = photos == null ? 0 : photos.size();
		if (photos != null && size > 0) {
			for (ImageItem photo : photos) {
				if (Tools.isNull(photo.getUrl())) {// 说明缩略图那里没有图片,只有原图
					photoList.add(photo.getPath());
				} else {
					photoList.add(photo.getUrl());
				}
			}

			if (size > 1) { // 九宫图的显示处理
				handleImage(holder, size, photos, photoList);
			} else { // 显示单张图片
				holder.singleImageView.setVisibility(View.VISIBLE);
				holder.singleImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImagePagerActivity.startImagePagerActivity(mContext, photoList, 0);
					}
				});
				ImageItem imageItem = photos.get(0);

				// The size comes from the item's width and height when a thumb exists, otherwise
				// from measuring the local path. With neither, it stays 0 by 0.
				int width = 0;
				int height = 0;
				if (Tools.isNotNull(imageItem.getThumb())) {
					width = imageItem.getWidth();
					height = imageItem.getHeight();
				} else if (Tools.isNotNull(imageItem.getPath())) {
					int[] param = Tools.getImageWidthAndHeight(imageItem.getPath());
					width = param[0];
					height = param[1];
				}

				// The image is scaled by ImageUtils.getProportion against a box half the screen
				// width wide, then two overrides apply. A zero width gives a square of half the
				// screen width, e.g. 540 by 540 on a 1080px screen. A side under 72 doubles the
				// raw size, so 50 by 100 becomes 100 by 200.
				int sampleSize = ImageUtils.getWidth(mContext) / 2;
				float proportion = ImageUtils.getProportion(width, height, sampleSize, sampleSize);
				loadHeight = (int) (height * proportion);
				loadWidth = (int) (width * proportion);
				if (width == 0) {
					loadHeight = loadWidth = ImageUtils.getWidth(mContext) / 2;
				} else if (width < 72 || height < 72) {
					loadHeight = height * 2;
					loadWidth = width * 2;
				}
				LinearLayout.LayoutParams singleLayoutParams = new LinearLayout.LayoutParams(loadWidth, loadHeight);
				holder.singleImageView.setLayoutParams(singleLayoutParams);
				// Loads the thumb when present, otherwise the local path. The pager still receives
				// the url-or-path list built above.
				if (Tools.isNotNull(imageItem.getThumb())) {
					Tools.getImage(mContext, holder.singleImageView, imageItem.getThumb(), mContext.getResources()
							.getDrawable(R.drawable.default_bg));// 获取缩略图
				} else if (Tools.isNotNull(imageItem.getPath())) {
					Tools.getImage(mContext, holder.singleImageView, imageItem.getPath(), mContext.getResources()
							.getDrawable(R.drawable.default_bg));
				}
			}
		}
	}

	/**
	 * On tap, opens the pager on photoList starting at the stored position.
	 */
	class ImageListener implements OnClickListener {
		List<ImageItem> images;
		List<String> photoList;
		int position;

		public ImageListener(List<ImageItem> images, List<String> photoList, int position) {
			this.images = images;
			this.photoList = photoList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ImagePagerActivity.startImagePagerActivity(mContext, photoList, position);
		}
	}

	/**
	 * Makes a grid cell visible and opens the pager at that index on tap. The cell's picture is
	 * loaded only when the image has a thumb.
	 */
	private void showImage(List<ImageItem> images, List<String> photoList, int position, ImageView image) {
		image.setVisibility(View.VISIBLE);
		image.setOnClickListener(new ImageListener(images, photoList, position));
		String thumb = images.get(position).getThumb();
		if (Tools.isNotNull(thumb)) {
			Tools.getImage(mContext, image, thumb, mContext.getResources().getDrawable(R.drawable.default_bg));
		}
	}

	// 处理九宫图
	private void handleImage(ViewHolder holder, int size, List<ImageItem> images, List<String> photoList) {
		// Images fill the cells in order, except that four images use cells 1, 2, 4 and 5 to form
		// a two-by-two layout. Five images, for instance, fill cells 1 to 5. One view type holds
		// one image count, so the same cells are shown on every recycled row of that type.
		showImage(images, photoList, 0, holder.image_1);
		if (size == 4) {
			showImage(images, photoList, 1, holder.image_2);
			showImage(images, photoList, 2, holder.image_4);
			showImage(images, photoList, 3, holder.image_5);
		} else if (size > 1) {
			showImage(images, photoList, 1, holder.image_2);
			if (size > 2) {
				showImage(images, photoList, 2, holder.image_3);
				if (size > 3) {
					showImage(images, photoList, 3, holder.image_4);
					if (size > 4) {
						showImage(images, photoList, 4, holder.image_5);
						if (size > 5) {
							showImage(images, photoList, 5, holder.image_6);
							if (size > 6) {
								showImage(images, photoList, 6, holder.image_7);
								if (size > 7) {
									showImage(images, photoList, 7, holder.image_8);
									if (size > 8) {
										showImage(images, photoList, 8, holder.image_9);
									}
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Cached views of one row. Which fields are set depends on the row's view type; see findView.
	 */
	class ViewHolder {
		public View digLine;
		public ImageView headIv;
		public ImageView iv_comment_detail;// 评论虚线上
		public ImageView iv_favorite_detail;// 点赞虚线上
		public TextView nameTv;
		public MagicTextView contentTv;
		public TextView timeTv; // 时间值
		public TextView deleteBtn;
		public TextView urlTipTv;

		// 点赞和评论的一块布局
		public LinearLayout digCommentBody; // 点赞和评论整个布局
		public NoScrollGridView gv_favorite_feed; // 点赞小头像背景布局
		public ImageView snsBtn;// 评论的点击的地方
		public CommentDetailListView commentList;
		public FavoriteDetailAdapter mFavoriteListAdapter;
		public CommentDetailAdapter commentAdapter;
		public SnsPopupWindow snsPopupWindow;

		// 单张图
		public ImageView singleImageView;

		// 9宫格图片 3行 3列
		public ImageView image_1;
		public ImageView image_2;
		public ImageView image_3; // 第一行
		public LinearLayout ll_one;
		public ImageView image_4;
		public ImageView image_5;
		public ImageView image_6;// 第二行
		public LinearLayout ll_two;
		public ImageView image_7;
		public ImageView image_8;
		public ImageView image_9;// 第三行
		public LinearLayout ll_three;

		// 分享链接背景图
		public ImageView iv_text_url;
		public TextView tv_text_url_content;
		public LinearLayout ll_body;
	}

	/**
	 * Bound to one row's position and item. Popup index 0 votes, 1 likes or unlikes, and 2
	 * comments.
	 */
	private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
		private int feedPosition;
		private FeedItem mFeedItem;

		public PopupItemClickListener(int feedPosition, FeedItem feedItem) {
			this.feedPosition = feedPosition;
			this.mFeedItem = feedItem;
		}

		@Override
		public void onItemClick(ActionItem actionitem, int position) {
			switch (position) {
			case 0:// 投票
				vote();
				break;

			case 1:// 赞 取消赞
				like(actionitem);
				break;

			case 2: // 评论
				comment();
				break;
			default:
				break;
			}
		}

		private void comment() {
			if (mFeedNetWork != null) {
				// 评论的参数：位置，类型为评论
				CommentConfig commentConfig = new CommentConfig();
				// PUBLIC marks a top-level comment, unlike the REPLY config built for comment
				// taps.
				commentConfig.feedPosition = feedPosition;
				commentConfig.commentType = CommentConfig.Type.PUBLIC;
				mFeedNetWork.showEditTextBody(mUpdateView, commentConfig);
			}
		}

		private void like(ActionItem actionitem) {
			if (mFeedNetWork != null) {
				// Marks the row for update and turns on the loading flag before sending. Whether
				// to add or cancel depends on the title set in handleSnsPopWindow.
				mUpdateView.updatePosition(feedPosition, 0);
				mFeedNetWork.getVc().isShowLoading = true;
				if ("赞".equals(actionitem.mTitle.toString())) {
					mFeedNetWork.addFavorite(this.mFeedItem.getId());
				} else {
					mFeedNetWork.cancelFavorite(this.mFeedItem.getId());
				}
			}

		}

		private void vote() {
			// The analytics event is sent even without a network helper, but the screen switch
			// needs one.
			MobclickAgent.onEvent(mContext, "vote");
			if (mFeedNetWork != null) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", String.valueOf(this.mFeedItem.getUid()));
				ScreenSwitch.switchActivity(mContext, TaParticipationActivity.class, bundle);
			}
		}
	}

	private HoloDialogFragment mDialogFragment;

	/**
	 * Keeps the shown fragment so cancelDialogFragment can close it. Only the latest fragment is
	 * tracked, and it is tagged with dialogData's tag.
	 */
	public DialogFragment showDialogFragment(int type, DialogData dialogData) {
		mDialogFragment = HoloDialogFragment.getInstance(type);
		mDialogFragment.setDialogData(dialogData);
		mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
		return mDialogFragment;
	}

	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	public void cancelDialogFragment() {
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
		}

	}
}
