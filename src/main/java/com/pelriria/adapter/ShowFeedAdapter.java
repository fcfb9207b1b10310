/*
 * Drives a ListView of social feed posts, turning each FeedItem into a row with an avatar, name,
 * relative time, emoji text, delete button, likes, comments and an action popup, plus a middle
 * section that is either a shared-link card or an image grid. getItemViewType picks the middle
 * section from the share type or image count. For a fresh row, getView inflates item_feed_list,
 * swaps the ViewStub layout through handleType and caches views through findView; later calls on
 * that row only rebind data through the handle* helpers. User actions go to FeedNetWork for likes,
 * deletes and comments, to IUpdateView through updatePosition, or to other screens through
 * ScreenSwitch. Per adapter, one data list, one delete dialog and one copy popup are shared by all
 * rows.
 */
package com.pelriria.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.pelriria.customview.CommentDialog;
import com.pelriria.customview.CommentListView;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.FavoriteListView;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.MagicTextView;
import com.pelriria.customview.SnsPopupWindow;
import com.pelriria.event.RefreshEvent;
import com.pelriria.interfaces.ISpanClick;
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

public class ShowFeedAdapter extends BaseAdapter {

    private static final String TAG = ShowFeedAdapter.class.getSimpleName();


    /**
     * Types 0 to 9 are equal to the image count of a non-link post, so getItemViewType can return
     * images.size() directly. Type 10 marks a shared link. TYPE_COUNT of 11 is what
     * getViewTypeCount reports, so the ListView keeps a separate recycle pool for each type.
     */
    private static final int DEFAULT_TEXT_TYPE = 0;
    private static final int SINGLE_TYPE = 1;
    private static final int DOUBLE_TYPE = 2;
    private static final int TRIPLE_TYPE = 3;
    private static final int FOUR_TYPE = 4;
    private static final int FIVE_TYPE = 5;
    private static final int SIX_TYPE = 6;
    private static final int SEVEN_TYPE = 7;
    private static final int EIGHT_TYPE = 8;
    private static final int NIGHT_TYPE = 9;
    private static final int DEFAULT_URL_TYPE = 10;
    private static final int TYPE_COUNT = 11;
    /**
     * Starts as an empty list so getCount and getItem work before setDatas. setDatas stores the
     * caller's list by reference, so the caller's later edits show up after notifyDataSetChanged.
     */
    private List<FeedItem> datas = new ArrayList<>();
    private FragmentActivity mContext;
    /**
     * Stays null until setFeedNetWork runs. The like, delete, public comment, reply and vote paths
     * each check it and do nothing when it is null.
     */
    private FeedNetWork mFeedNetWork;
    private IUpdateView mUpdateView;
    /**
     * Scratch size for the single-image case, written and read only inside handleImages.
     */
    private int loadWidth;
    private int loadHeight;
    /**
     * Holds only the most recently shown delete-confirm dialog, so cancelDialogFragment can
     * dismiss it from the dialog callbacks.
     */
    private HoloDialogFragment mDialogFragment;
    /**
     * The copy popup that showPopupWindow opened most recently. Its dismiss listener sets the
     * field back to null.
     */
    private PopupWindow popupWindow;

    /**
     * The context must be a FragmentActivity because showDialogFragment uses its support fragment
     * manager. updateView gets updatePosition calls before like and delete requests are sent.
     */
    public ShowFeedAdapter(FragmentActivity context, IUpdateView updateView) {
        mContext = context;
        mUpdateView = updateView;
    }

    public void setFeedNetWork(FeedNetWork feedNetWork) {
        this.mFeedNetWork = feedNetWork;
    }

    public List<FeedItem> getDatas() {
        return datas;
    }

    public void setDatas(List<FeedItem> datas) {
        // A null list is ignored and the previous list is kept.
        if (datas != null)
            this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public FeedItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * A shareType above 1 always gives the link type, even if the post has images. Otherwise the
     * result is the image count, with a null list counted as 0. For example, shareType 0 with
     * three images gives TRIPLE_TYPE, and getView then inflates the triple album layout.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = getItem(position);
        int type;
        if (feedItem.getShareType() > 1) {
            type = DEFAULT_URL_TYPE;
        } else {
            List<ImageItem> images = feedItem.getImages();
            if (images == null) {
                images = new ArrayList<>();
            }
            type = images.size();
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        System.out.println("ShowFeedAdapter getView----------" + position);
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // The layout is inflated and the stub swapped only for new rows. A recycled convertView
        // comes from the pool for this same type, so the ViewHolder in its tag already matches
        // this layout.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_feed_list, null);
            ViewStub linkOrImgViewStub = (ViewStub) convertView.findViewById(R.id.linkOrImgViewStub);
            // The stub's layout resource must be set before inflate(). A ViewStub can be inflated
            // only once, which is why this step is limited to new rows.
            handleType(type, linkOrImgViewStub);
            linkOrImgViewStub.inflate();
            // findView must run after the stub is inflated, because the album or link views do not
            // exist until then.
            findView(convertView, holder, type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Everything from here runs on every call, new or recycled, so each row is rebound to the
        // current item.
        final FeedItem feedItem = datas.get(position);
        final int id = feedItem.getId();
        String headImg = feedItem.getAvatar();
        if (Tools.isNotNull(headImg)) {
            Tools.getImage(mContext, holder.headIv, headImg, mContext.getResources().getDrawable(R.mipmap.defaultpic));
        } else {
            holder.headIv.setImageResource(R.mipmap.defaultpic);
        }
        final String name = feedItem.getNickname();
        // A click on the avatar logs "MyMoments" for the signed-in user's own posts and
        // "OthersMoments" for anyone else's, then opens that author's feed with nid and name.
        // Integer.valueOf throws NumberFormatException if the stored uid string is not numeric.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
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
        if (Tools.isNotNull(name))
            holder.nameTv.setText(name);
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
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
        handleTime(holder, feedItem);
        handleEmojiContent(holder, feedItem);
        handleDeleteFeed(position, holder, feedItem, id);
        final List<FavoriteItem> likes = feedItem.getLikes();
        final List<CommentItem> comments = feedItem.getComments();
        boolean hasFavorite = feedItem.hasFavorite();
        boolean hasComment = feedItem.hasComment();
        // Each comment model is marked on every bind. Type 0 is used when nid is 0 or when nid
        // equals the feed author's uid; any other nid gets type 1. For example, with author uid 7,
        // nid 7 gives 0, nid 12 gives 1 and nid 0 gives 0.
        if (hasComment == true) {
            for (CommentItem item : comments) {
                int nid = item.getNid();
                if (nid == 0) {
                    item.setType(0);
                    continue;
                }
                if (feedItem.getUid() == nid) {
                    item.setType(0);
                } else {
                    item.setType(1);
                }
            }
        }
        handleCommentsOrFavorite(position, holder, likes, comments, hasFavorite, hasComment);
        // The divider between the likes and comments sections shows only when both are present.
        holder.digLine.setVisibility(hasFavorite && hasComment ? View.VISIBLE : View.GONE);
        handleSnsPopWindow(position, holder, feedItem);
        // Link rows set the title and the preview image only when they are non-null, and only link
        // rows show urlTipTv.
        if (type == DEFAULT_URL_TYPE) {
            String linkImg = feedItem.getShare_image();
            String linkTitle = feedItem.getShare_title();
            if (Tools.isNotNull(linkTitle))
                holder.tv_text_url_content.setText(linkTitle);
            if (Tools.isNotNull(linkImg))
                Tools.getImage(mContext, holder.iv_text_url, linkImg, mContext.getResources().getDrawable(R.mipmap.defaultpic));
            holder.urlTipTv.setVisibility(View.VISIBLE);
            handleExtra(holder, feedItem);
        } else {
            holder.urlTipTv.setVisibility(View.GONE);
            handleImages(holder, feedItem);
        }
        return convertView;
    }

    /**
     * Maps each view type to its stub layout. The default branch covers type 0, which is a
     * text-only post.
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

    /**
     * The click handler reads extra and shareType when the click happens, not at bind time, and
     * routes by shareType. Type 2 opens event details with isCharity and the show id as strings.
     * Type 3 builds a Rank from extra plus the feed author's avatar and nickname and opens
     * VoteActivity with period and identify 0. Type 4 opens the entry page with the show id and
     * the sid. Any other type does nothing.
     */
    private void handleExtra(ViewHolder holder, final FeedItem feedItem) {
        holder.ll_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkExtraType extra = feedItem.getExtra();
                int shareType = feedItem.getShareType();
                Bundle bundle = new Bundle();
                switch (shareType) {
                    case 2:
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
                }
            }
        });
    }

    /**
     * The popup belongs to the holder and is reused when the row is recycled. Its second action
     * label is switched between two titles depending on whether the current user already liked the
     * post. PopupItemClickListener.like compares against the same "赞" title to choose between add
     * and cancel, so both places must use the same text. Role 1 hides the vote action. The
     * listener is replaced on every bind so it carries this row's current position and item.
     */
    private void handleSnsPopWindow(int position, ViewHolder holder, final FeedItem feedItem) {
        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        boolean isFavorite = feedItem.isFavorite(User.getInstance().getUid());
        if (isFavorite) {
            snsPopupWindow.getmActionItems().get(1).mTitle = "取消";
        } else {
            snsPopupWindow.getmActionItems().get(1).mTitle = "赞";
        }
        if (feedItem.getRole() == 1) {
            snsPopupWindow.hideVote();
        } else {
            snsPopupWindow.showVote();
        }

        snsPopupWindow.update();
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, feedItem));
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });
    }

    /**
     * Link rows look up only the link views, and image rows look up all nine image slots and the
     * three row containers. findViewById returns null for ids that the chosen layout lacks. Each
     * inflated row gets its own CommentAdapter, FavoriteListAdapter and SnsPopupWindow, created
     * once here and reused across recycling.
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
        holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        holder.digLine = convertView.findViewById(R.id.lin_dig);
        holder.contentTv = (MagicTextView) convertView.findViewById(R.id.contentTv);
        holder.urlTipTv = (TextView) convertView.findViewById(R.id.urlTipTv);
        holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
        holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);
        holder.favortListTv = (FavoriteListView) convertView.findViewById(R.id.favortListTv);
        holder.ll_favorite_layout = (LinearLayout) convertView.findViewById(R.id.ll_favorite_layout);
        holder.digCommentBody = (LinearLayout) convertView.findViewById(R.id.digCommentBody);
        holder.commentList = (CommentListView) convertView.findViewById(R.id.commentList);
        holder.commentAdapter = new CommentAdapter(mContext);
        holder.mFavoriteListAdapter = new FavoriteListAdapter();
        holder.favortListTv.setAdapter(holder.mFavoriteListAdapter);
        holder.commentList.setAdapter(holder.commentAdapter);
        holder.snsPopupWindow = new SnsPopupWindow(mContext);
    }

    private void handleEmojiContent(ViewHolder holder, FeedItem feedItem) {
        final String content = feedItem.getContent();
        // When the text is empty, the long-click listener is cleared so a recycled row cannot
        // offer to copy the previous post's text.
        if (TextUtils.isEmpty(content)) {
            holder.contentTv.setText("");
            holder.contentTv.setOnLongClickListener(null);
        } else {
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(mContext, content, 20);
            holder.contentTv.setText(spannableString);
            holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupWindow(v, content);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Builds a new copy popup on every long click. Its width is 60 dp, for example 180 px at
     * density 3. Tapping either the copy label or its container dismisses the popup and copies the
     * text. With WRAP_CONTENT, getHeight returns the constant -2, so for a click at (100, 800) at
     * density 3 the popup is placed at x = 100 + 360 - 40 = 420 and y = 800 + 2 - 90 + 10 = 722.
     */
    private void showPopupWindow(View view, final String text) {
        Resources resources = mContext.getResources();
        float density = resources.getDisplayMetrics().density;
        int width = (int) (60 * density);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.copy_popupwindow, null);
        LinearLayout linear = (LinearLayout) contentView.findViewById(R.id.linear);
        TextView tv_copy = (TextView) contentView.findViewById(R.id.tvCopy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Tools.copy(text, mContext);
            }
        });
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Tools.copy(text, mContext);

            }
        });
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_bg));
        //得到当前点击的位置，以此定位弹窗的位置
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + popupWindow.getWidth() * 2 - 40,
                    location[1] - popupWindow.getHeight() - width / 2 + 10);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * createTime is turned into a relative label by DatasUtil.getDiffTime, measured against the
     * current wall-clock milliseconds.
     */
    private void handleTime(ViewHolder holder, FeedItem feedItem) {
        long time = feedItem.getCreateTime();
        holder.timeTv.setText(DatasUtil.getDiffTime(time, System.currentTimeMillis()));
    }

    /**
     * The delete button is shown only when the signed-in uid string equals the author's uid. On
     * confirm, the dialog is closed first. Then, if a network object exists, the row is flagged
     * through updatePosition, the loading flag is set, the delete request is sent, and a
     * RefreshEvent(0) carrying the feed id is posted so other EventBus subscribers can drop the
     * same post. The position is captured at bind time.
     */
    private void handleDeleteFeed(final int position, ViewHolder holder, final FeedItem feedItem, final int id) {
        if (User.getInstance().getUid().equals(String.valueOf(feedItem.getUid())))
            holder.deleteBtn.setVisibility(View.VISIBLE);
        else
            holder.deleteBtn.setVisibility(View.GONE);

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogData dialogData = new DialogData("find_delete_feed");
                String message = "删除此条动态？";
                dialogData.setMessage(message);
                dialogData.setmMsgAlign(Gravity.CENTER_HORIZONTAL);
                dialogData.setCancleble(true);
                dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
                dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
                dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {

                    @Override
                    public void onPositiveClick(
                            HoloDialogFragment holoAlertDialogFragment) {
                        cancelDialogFragment();
                        if (mFeedNetWork != null) {
                            mUpdateView.updatePosition(position, 0);
                            mFeedNetWork.getVc().isShowLoading = true;
                            mFeedNetWork.deleteFeed(id);
                            RefreshEvent refreshEvent = new RefreshEvent(0);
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
                // Tag 0 goes to HoloDialogFragment.getInstance, and the fragment is shown under
                // the dialog data's tag, "find_delete_feed".
                showDialogFragment(0, dialogData);
            }
        });
    }

    /**
     * photoList, used by the full-screen pager, takes each image's url and falls back to its local
     * path. Posts with more than one image go to the grid, and a single image gets a computed
     * size.
     */
    private void handleImages(ViewHolder holder, FeedItem feedItem) {
        List<ImageItem> photos = feedItem.getImages();
        final ArrayList<String> photoList = new ArrayList<String>();
        int picsSize = photos == null ? 0 : photos.size();
        if (photos != null && picsSize > 0) {
            for (ImageItem imageItem : photos) {
                if (Tools.isNull(imageItem.getUrl())) {
                    photoList.add(imageItem.getPath());
                } else {
                    photoList.add(imageItem.getUrl());
                }
            }
            // The grid loads thumbnails only, while the single image below tries the thumbnail
            // first and then the local path.
            if (picsSize > 1) {
                handleImage(holder, picsSize, photos, photoList);
            } else {
                holder.singleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startImagePagerActivity(mContext, photoList, 0);
                    }
                });
                ImageItem imageItem = photos.get(0);
                int width = 0;
                int height = 0;
                // Dimensions come from the server fields when a thumbnail exists, otherwise they
                // are read from the local file, and they stay 0 when neither is present.
                if (Tools.isNotNull(imageItem.getThumb())) {
                    width = imageItem.getWidth();
                    height = imageItem.getHeight();
                } else if (Tools.isNotNull(imageItem.getPath())) {
                    int[] param = Tools.getImageWidthAndHeight(imageItem.getPath());
                    width = param[0];
                    height = param[1];
                }
                // The image is scaled by ImageUtils.getProportion to fit a square half the screen
                // width, for example 540 px on a 1080 px screen. A width of 0 falls back to that
                // full square. If either side is under 72 px, the scaled result is replaced by the
                // raw size doubled, so a 40x60 image becomes 80x120.
                int size = ImageUtils.getWidth(mContext) / 2;
                float proportion = ImageUtils.getProportion(width, height, size, size);
                loadHeight = (int) (height * proportion);
                loadWidth = (int) (width * proportion);
                if (width == 0) {
                    loadWidth = size;
                    loadHeight = size;
                } else if (width < 72 || height < 72) {
                    //extend
                    loadHeight = height * 2;
                    loadWidth = width * 2;
                }
                LinearLayout.LayoutParams singleLayoutParams = new LinearLayout.LayoutParams(loadWidth, loadHeight);
                holder.singleImageView.setLayoutParams(singleLayoutParams);
                if (Tools.isNotNull(imageItem.getThumb())) {
                    Tools.getImage(mContext, holder.singleImageView, imageItem.getThumb(), mContext.getResources().getDrawable(R.drawable.default_bg));
                } else if (Tools.isNotNull(imageItem.getPath())) {
                    Tools.getImage(mContext, holder.singleImageView, imageItem.getPath(), mContext.getResources().getDrawable(R.drawable.default_bg));
                }
            }
        }
    }

    /**
     * Makes the slot visible and makes a click open the pager at this image's index. The thumbnail
     * is loaded only when one is present.
     */
    private void showImage(List<ImageItem> images, List<String> photoList, int position, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new ImageListener(photoList, position));
        String thumb = images.get(position).getThumb();
        if (Tools.isNotNull(thumb))
            Tools.getImage(mContext, imageView, thumb, mContext.getResources().getDrawable(R.drawable.default_bg));
    }

    /**
     * The four-image layout fills image_1, image_2, image_4 and image_5, leaving image_3 unused.
     * Every other count fills slots in order, so six images fill image_1 through image_6. The
     * nested checks stop at the image count, and nothing above nine is placed.
     */
    private void handleImage(ViewHolder holder, int picsSize, List<ImageItem> images, List<String> photoList) {
        showImage(images, photoList, 0, holder.image_1);
        if (picsSize == 4) {
            showImage(images, photoList, 1, holder.image_2);
            showImage(images, photoList, 2, holder.image_4);
            showImage(images, photoList, 3, holder.image_5);
        } else if (picsSize > 1) {
            showImage(images, photoList, 1, holder.image_2);
            if (picsSize > 2) {
                showImage(images, photoList, 2, holder.image_3);
                if (picsSize > 3) {
                    showImage(images, photoList, 3, holder.image_4);
                    if (picsSize > 4) {
                        showImage(images, photoList, 4, holder.image_5);
                        if (picsSize > 5) {
                            showImage(images, photoList, 5, holder.image_6);
                            if (picsSize > 6) {
                                showImage(images, photoList, 6, holder.image_7);
                                if (picsSize > 7) {
                                    showImage(images, photoList, 7, holder.image_8);
                                    if (picsSize > 8) {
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
     * Keeps the shared photo list and its own index so each thumbnail opens the pager at its own
     * image.
     */
    class ImageListener implements View.OnClickListener {
        List<String> photoList;
        int position;

        public ImageListener(List<String> tempPicList, int position) {
            this.photoList = tempPicList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ImagePagerActivity.startImagePagerActivity(mContext, photoList, position);
        }

    }

    /**
     * The outer body shows if there are likes or comments, and each section is shown or hidden on
     * its own. The listeners capture this bind's lists and feed position, and they are replaced on
     * every bind so recycled rows do not act on the old post.
     */
    private void handleCommentsOrFavorite(final int position, ViewHolder holder, final List<FavoriteItem> likes, final List<CommentItem> comments, boolean hasFavorite, boolean hasComment) {
        if (hasFavorite || hasComment) {
            if (hasFavorite) {
                holder.favortListTv.setSpanClickListener(new ISpanClick() {
                    @Override
                    public void onClick(int position) {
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
                holder.ll_favorite_layout.setVisibility(View.VISIBLE);
                holder.mFavoriteListAdapter.setDatas(likes);
                holder.mFavoriteListAdapter.notifyDataSetChanged();
            } else {
                holder.ll_favorite_layout.setVisibility(View.GONE);
            }
            if (hasComment) {
                holder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        CommentItem commentItem = comments.get(commentPosition);
                        String uid = User.getInstance().getUid();
                        if (Tools.isNotNull(uid)) {
                            if (Integer.valueOf(uid) == commentItem.getUid()) {
                                CommentDialog dialog = new CommentDialog(mContext, mFeedNetWork, mUpdateView, commentItem, position);
                                dialog.show();
                            } else {
                                if (mFeedNetWork != null) {
                                    CommentConfig config = new CommentConfig();
                                    config.feedPosition = position;
                                    config.commentPosition = commentPosition;
                                    config.commentType = CommentConfig.Type.REPLY;
                                    config.nid = commentItem.getUid();
                                    config.toReplayName = commentItem.getNickname();
                                    mFeedNetWork.showEditTextBody(mUpdateView, config);
                                }
                            }
                        }
                    }
                });

                //对longClick的处理
                holder.commentList.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        // A long click opens CommentDialog for any comment, whoever wrote it.
                        CommentItem commentItem = comments.get(commentPosition);
                        CommentDialog dialog = new CommentDialog(mContext, mFeedNetWork, mUpdateView, commentItem, position);
                        dialog.show();
                    }
                });
                holder.commentAdapter.setDatas(comments);
                holder.commentAdapter.notifyDataSetChanged();
                holder.commentList.setVisibility(View.VISIBLE);
            } else {
                holder.commentList.setVisibility(View.GONE);
            }
            holder.digCommentBody.setVisibility(View.VISIBLE);
        } else {
            holder.digCommentBody.setVisibility(View.GONE);
        }
    }

    /**
     * Filled by findView for each new row. Link-only fields stay null in image rows and image
     * fields stay null in link rows.
     */
    static class ViewHolder {
        public TextView nameTv;
        public MagicTextView contentTv;
        public TextView urlTipTv;
        public ImageView headIv, snsBtn, image_1, image_2, image_3, image_4, image_5, image_6, image_7, image_8,
                image_9, singleImageView, iv_text_url;
        public TextView timeTv;
        public TextView deleteBtn;
        public LinearLayout ll_one, ll_two, ll_three, digCommentBody, ll_favorite_layout, ll_body;
        public CommentListView commentList;
        public FavoriteListView favortListTv;
        public CommentAdapter commentAdapter;
        public FavoriteListAdapter mFavoriteListAdapter;
        public SnsPopupWindow snsPopupWindow;
        public View digLine;
        public TextView tv_text_url_content;
    }

    /**
     * The popup action indexes map to vote at 0, like at 1 and comment at 2. These must match
     * SnsPopupWindow's action order, and index 1 is also the one relabelled in handleSnsPopWindow.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        private int feedPosition;
        private FeedItem mFeedItem;

        public PopupItemClickListener(int position, FeedItem feedItem) {
            this.feedPosition = position;
            this.mFeedItem = feedItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:
                    vote();
                    break;
                case 1:
                    like(actionitem);
                    break;
                case 2:
                    comment();
                    break;
            }
        }

        /**
         * Opens the input box for a top-level PUBLIC comment on this feed position, with no target
         * comment.
         */
        private void comment() {
            if (mFeedNetWork != null) {
                CommentConfig config = new CommentConfig();
                config.feedPosition = feedPosition;
                config.commentType = CommentConfig.Type.PUBLIC;
                mFeedNetWork.showEditTextBody(mUpdateView, config);
            }
        }

        /**
         * The row is flagged and the loading flag set before the request. The current label then
         * decides the call: "赞" sends addFavorite, and any other label sends cancelFavorite.
         */
        private void like(ActionItem actionitem) {
            if (mFeedNetWork != null) {
                mUpdateView.updatePosition(feedPosition, 0);
                mFeedNetWork.getVc().isShowLoading = true;
                if ("赞".equals(actionitem.mTitle.toString())) {
                    mFeedNetWork.addFavorite(mFeedItem.getId());
                } else {
                    mFeedNetWork.cancelFavorite(mFeedItem.getId());
                }
            }
        }

        /**
         * The analytics event is logged even when no network object is set, but the participation
         * screen opens with the author uid only when one exists.
         */
        private void vote() {
            MobclickAgent.onEvent(mContext, "vote");
            if (mFeedNetWork != null) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", String.valueOf(mFeedItem.getUid()));
                ScreenSwitch.switchActivity(mContext, TaParticipationActivity.class, bundle);
            }
        }
    }

    /**
     * Replaces the stored dialog reference on each call, so only the latest dialog can be
     * cancelled through cancelDialogFragment.
     */
    public DialogFragment showDialogFragment(int tag, DialogData dialogData) {
        mDialogFragment = HoloDialogFragment.getInstance(tag);
        mDialogFragment.setDialogData(dialogData);
        mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
        return mDialogFragment;
    }

    /**
     * Dismisses the latest dialog but leaves the reference set.
     */
    public void cancelDialogFragment() {
        if (mDialogFragment != null)
            mDialogFragment.dismiss();
    }
}
