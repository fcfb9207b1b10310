/*
 * Adapts a list of chat messages into ListView rows, one layout per content kind and direction
 * (sent or received). getView takes the last non-custom element of each message as its content and
 * the last custom element as its sender header, inflates a layout through getItemViewType and
 * CreateView, fills a ViewHolder, then binds the shared parts (time, name, avatar, failed-send
 * icon) before handing off to the text, picture, voice or sticker routine. Several rows share one
 * popup, one loading dialog and one static MediaPlayer, so any current voice clip is stopped
 * before another starts. Image variants are cached to disk by UUID, and each finished thumbnail
 * download calls notifyDataSetChanged.
 */
package com.pelriria.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.support.v4.util.SimpleArrayMap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.activity.ImagePagerActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.IMData;
import com.pelriria.bean.Face;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowConversation;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.showActivity.ShowChatActivity;
import com.pelriria.utils.Constants;
import com.pelriria.utils.EmojiUtil;
import com.pelriria.utils.FaceUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.Tools;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 聊天的界面，有文字，图片，语音和群提示的存在
 */
public class ShowChatAdapter extends BaseAdapter {

    private static final String TAG = ShowChatAdapter.class.getName();

    /**
     * Each value is the view type returned by getItemViewType and used by CreateView to choose a
     * layout; ListView requires each one to be below getViewTypeCount, which is ITEMCOUNT.
     */
    public static final int TYPE_TEXT_SEND = 0;        //发送的文字
    public static final int TYPE_TEXT_RECV = 1;        //接收的文字
    public static final int TYPE_IMAGE_SEND = 2;       //发送的图片
    public static final int TYPE_IMAGE_RECV = 3;       //接收的图片
    public static final int TYPE_FILE_SEND = 4;        //发送的文件
    public static final int TYPE_FILE_RECV = 5;        //接收的文件
    public static final int TYPE_SOUND_SEND = 6;       //发送的语音
    public static final int TYPE_SOUND_RECV = 7;       //接收的语音
    public static final int TYPE_GROUP_TIPS = 8;       //提醒信息
    public static final int TYPE_VIDEO_SEND = 9;       //发送的视频
    public static final int TYPE_VIDEO_RECV = 10;      //接收的视频
    public static final int TYPE_FACE_RECV = 11;       //接收的表情
    public static final int TYPE_FACE_SEND = 12;       //发送的表情

    /**
     * Must stay greater than the largest TYPE_ constant (12 now); if a new type is added, raise
     * this or ListView will fail when it recycles rows.
     */
    private static final int ITEMCOUNT = 13;



    /**
     * Called from the popup's delete entry with the adapter position of the long-pressed text row.
     */
    private OnDeleteClickListener onDeleteClickListener;

    //item点击接口
    private OnChatClickListener listening;
    private LayoutInflater mInflater;
    private ShowChatActivity mContext;
    /**
     * True while a voice clip plays; stopCurrentPttMedia and the completion listener set it back
     * to false.
     */
    private boolean mIsVoicePalying = false;
    /**
     * Static, so one player is shared by every adapter instance and can be reached from other
     * classes; it is null whenever no clip is prepared.
     */
    public static MediaPlayer mPlayer = null;
    /**
     * Animation and icon of the row now playing; stopCurrentPttMedia reads both, so they must be
     * set before it runs.
     */
    private AnimationDrawable currentAnimation;
    private ImageView currentPalyingIV;
    /**
     * Adapter position of the playing clip, so a row that is rebound or recycled can restart its
     * animation in DisplayPttMsg.
     */
    private int playPos = 0;
    /**
     * Last touch-down point inside a text bubble, in that view's coordinates, stored by the touch
     * listener and read by showPopupWindow to place the menu.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Holds at most one copy/delete popup at a time; the dismiss listener resets it to null.
     */
    private PopupWindow popupWindow;
    private boolean hasMeasured = false;
    private int popuW;
    private int popuH;
    /**
     * Created on first use by ShowDialog and then reused for each load of a full-size image.
     */
    private LoadingDialog dialog;


    //保存显示的内容的列表
    private List<ShowConversation> list;
    /**
     * Maps a sender identifier to profile data; rows whose sender is absent leave the name and
     * avatar views as they were.
     */
    private SimpleArrayMap<String, SendUserInfo> map;

    /**
     * Keeps the caller's list and map as given rather than copying them, so later changes to them
     * show up on the next notifyDataSetChanged.
     */
    public ShowChatAdapter(ShowChatActivity context, List<ShowConversation> list, SimpleArrayMap<String, SendUserInfo> map, OnChatClickListener onItemClickListening, OnDeleteClickListener onDeleteClickListener) {
        this.mContext = context;
        if (this.list == null) {
            this.list = new ArrayList<ShowConversation>();
        }
        this.list = list;
        this.listening = onItemClickListening;
        this.onDeleteClickListener =onDeleteClickListener;
        this.map = map;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShowConversation getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable when messages are inserted
        // or removed.
        return position;
    }

    /**
     * Builds a row in three steps: split the message into header and content, create or reuse the
     * view and its holder, then bind the shared parts and the content for C2C and group
     * conversations only.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ShowConversation conversation = list.get(position);

        TIMMessage message = conversation.getMessage();

        TIMElem elemHeader = null;
        TIMElem elem = null;

        // When a message has more than one element of a kind, the last one wins; getItemViewType
        // uses the same rule, so the layout and the binding agree.
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem timElem = message.getElement(i);
            if (timElem.getType() == TIMElemType.Custom) {
                elemHeader = timElem;
            } else {
                elem = timElem;
            }
        }

        // CreateView is given the position and asks getItemViewType for the layout, so the holder
        // lookups below must match what that layout holds.
        if (convertView == null) {
            convertView = CreateView(position);
            viewHolder = new ViewHolder();
            // A message with no content element gets a fresh view with no holder tag, and nothing
            // is bound to it.
            if (elem == null) {
                return convertView;
            }

            // Group-tip layouts hold only content and time, so avatar, name and progress stay null
            // and the null checks below skip them.
            if (elem.getType() == TIMElemType.GroupTips) {
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            } else {
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
                // Fixes the name width at 350 pixels and cuts long names at the end with an
                // ellipsis.
                viewHolder.tvUserName.setWidth(350);
                viewHolder.tvUserName.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pb_status);
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                // The status icon exists only in sent layouts; because sent and received messages
                // get different view types, a recycled view keeps the same direction.
                if (message.isSelf()){
                    viewHolder.ivMsgStatus = (ImageView)convertView.findViewById(R.id.iv_msg_status);
                }
                if (elem.getType() == TIMElemType.Text) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                } else if (elem.getType() == TIMElemType.Image) {
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                } else if (elem.getType() == TIMElemType.File) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_file_name);
                    viewHolder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                    if (!message.isSelf()) {
                        viewHolder.tvSaveState = (TextView) convertView.findViewById(R.id.tv_state);
                    }
                } else if (elem.getType() == TIMElemType.Sound) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_total_time);
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                    viewHolder.rlPttContent = (LinearLayout) convertView.findViewById(R.id.rl_chat_item_content);
                } else if (elem.getType() == TIMElemType.SNSTips) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                } else if (elem.getType() == TIMElemType.Video) {
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                } else if (elem.getType() == TIMElemType.Face) {
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                }
            }
            // The tag lets a recycled view find its holder without repeating the findViewById
            // calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //默认只接收一对一、群组的消息
        if (message.getConversation().getType() == TIMConversationType.C2C
                || message.getConversation().getType() == TIMConversationType.Group) {

            IMData sendUserInfo = MyTCManager.getInstance().getSendUserInfo(elemHeader);

            String identifier = conversation.getMessage().getSender();
            //时间
            if (viewHolder.tvSendTime != null) {
                // The first row always shows its time; each later row asks Tools.getTimeDistance
                // about its own timestamp and the one just above it, and shows the time only when
                // that returns true.
                if (position == 0) {
                    // Multiplies the timestamp by 1000 as a long, converting seconds to the
                    // milliseconds getChatTime takes; for example 1,500 becomes 1,500,000.
                    viewHolder.tvSendTime.setText(Tools.getChatTime(message.timestamp() * 1000L));
                    viewHolder.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    if (Tools.getTimeDistance(message.timestamp(), list.get(position - 1).getMessage().timestamp())) {
                        viewHolder.tvSendTime.setText(Tools.getChatTime(message.timestamp() * 1000L));
                        viewHolder.tvSendTime.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvSendTime.setVisibility(View.GONE);
                    }
                }
            }

            // Sender names are hidden in one-to-one chats and shown in groups.
            if (viewHolder.tvUserName != null) {
                if (conversation.getbGroupMsg() == ShowConversation.ChatTypeSigle) {
                    viewHolder.tvUserName.setVisibility(View.GONE);
                } else {
                    viewHolder.tvUserName.setVisibility(View.VISIBLE);
                }
            }

            // Only sent messages whose layout has the status icon pass this; received rows fall to
            // the else branch, which binds name and avatar the same way.
            if (message.isSelf() && viewHolder.ivMsgStatus != null) {
                // On a failed send the icon is shown and a click asks the listener to resend the
                // message at this position; other statuses hide it.
                if (message.status() == TIMMessageStatus.SendFail){
                    viewHolder.ivMsgStatus.setVisibility(View.VISIBLE);
                    viewHolder.ivMsgStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listening != null){
                                listening.onreSend(v,position);
                            }
                        }
                    });
                }else {
                    viewHolder.ivMsgStatus.setVisibility(View.GONE);
                }
                if (viewHolder.tvUserName != null) {
                    if (map.containsKey(conversation.getMessage().getSender())) {
                        viewHolder.tvUserName.setText(map.get(conversation.getMessage().getSender()).getChatInfo().getSendName());
                    }
                }
                if (viewHolder.avatar != null) {
                    if (map.containsKey(conversation.getMessage().getSender())) {
                        // Loads the sender icon with Tools.getImageRound, passing 5 and the
                        // default picture as a fallback.
                        Tools.getImageRound(mContext, viewHolder.avatar, map.get(conversation.getMessage().getSender()).getChatInfo().getSendIcon(), 5, mContext.getResources().getDrawable(R.mipmap.defaultpic));
                    }
                    // Copied into a final local so the click listener can hand the sender header
                    // to the listener.
                    final TIMElem finalElemHeader = elemHeader;
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listening != null) {
                                listening.onClick(v, position, finalElemHeader);
                            }
                        }
                    });
                }
            } else {

                if (viewHolder.tvUserName != null) {
                    if (map.containsKey(conversation.getMessage().getSender())) {
                        viewHolder.tvUserName.setText(map.get(conversation.getMessage().getSender()).getChatInfo().getSendName());
                    }
                }
                if (viewHolder.avatar != null) {
                    if (map.containsKey(conversation.getMessage().getSender()) && mContext != null) {
                        Tools.getImageRound(mContext, viewHolder.avatar, map.get(conversation.getMessage().getSender()).getChatInfo().getSendIcon(), 5, mContext.getResources().getDrawable(R.mipmap.defaultpic));
                    }
                    final TIMElem finalElemHeader = elemHeader;
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listening != null) {
                                listening.onClick(v, position, finalElemHeader);
                            }
                        }
                    });
                }
            }

            // File, SNSTips and Video contents get no body binding here; group tips always show
            // the same fixed text.
            if (elem.getType() == TIMElemType.Text) {
                DisplayTextMsg(elem, viewHolder, message.status(), position, message.isSelf());
            } else if (elem.getType() == TIMElemType.Image) {
                DisplayPicMsg(elem, viewHolder, message.status());
            } else if (elem.getType() == TIMElemType.File) {

            } else if (elem.getType() == TIMElemType.Sound) {
                DisplayPttMsg(elem, message.isSelf(), viewHolder, position, message.status());
            } else if (elem.getType() == TIMElemType.GroupTips) {
                viewHolder.tvContent.setText("群主转让了");
            } else if (elem.getType() == TIMElemType.SNSTips) {

            } else if (elem.getType() == TIMElemType.Video) {

            } else if (elem.getType() == TIMElemType.Face) {
                DisplayFaceMsg(elem, viewHolder, message.status(), message.isSelf());
            }
        }

        return convertView;
    }

    /**
     * Shows a sticker as a square one quarter of the screen width, for example 270 by 270 pixels
     * on a 1080-pixel screen. The picture comes from the FaceUtils table keyed by the element's
     * index, and the default background is used when the index is missing or the send failed.
     */
    private void DisplayFaceMsg(TIMElem e, final ViewHolder holder, TIMMessageStatus status, boolean self) {

        final TIMFaceElem elem = (TIMFaceElem) e;
        final ViewHolder viewHolder = holder;

        viewHolder.ivContent.setVisibility(View.VISIBLE);
        // The cast requires that ivContent sit inside a RelativeLayout in both sticker layouts.
        RelativeLayout.LayoutParams layoutParma = (RelativeLayout.LayoutParams) viewHolder.ivContent.getLayoutParams();
        layoutParma.width = Tools.getScreenWidth(mContext) / 4;
        layoutParma.height = Tools.getScreenWidth(mContext) / 4;
        viewHolder.ivContent.setLayoutParams(layoutParma);
        // Sending shows the sticker with the progress bar; a status other than these three leaves
        // the image as it was.
        if (status == TIMMessageStatus.Sending) {
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            if (FaceUtils.getInstance().getFace().containsKey(elem.getIndex())) {
                int src = ((Face) FaceUtils.getInstance().getFace().get(elem.getIndex())).getResource();
                viewHolder.ivContent.setImageResource(src);
            } else {
                viewHolder.ivContent.setImageResource(R.drawable.default_bg);
            }
            viewHolder.pbSending.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setBackgroundDrawable(null);
        } else if (status == TIMMessageStatus.SendFail) {
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setImageResource(R.drawable.default_bg);
            viewHolder.pbSending.setVisibility(View.GONE);
            viewHolder.ivContent.setBackgroundDrawable(null);
        } else if (status == TIMMessageStatus.SendSucc) {
            viewHolder.pbSending.setVisibility(View.GONE);
            viewHolder.ivContent.setVisibility(View.VISIBLE);

            if(FaceUtils.getInstance().getFace().containsKey(elem.getIndex())) {
                viewHolder.ivContent.setImageResource(((Face) FaceUtils.getInstance().getFace().get(elem.getIndex())).getResource());
            }else {
                viewHolder.ivContent.setImageResource(R.drawable.default_bg);
            }

            viewHolder.ivContent.setBackgroundDrawable(null);
        }
    }


    /**
     * Shows the local file while sending, the default background on failure, and otherwise the
     * cached or downloaded thumbnail. Clicking the image opens the original picture in
     * ImagePagerActivity.
     */
    private void DisplayPicMsg(TIMElem e, final ViewHolder holder, TIMMessageStatus status) {

        final TIMImageElem elem = (TIMImageElem) e;
        final ViewHolder viewHolder = holder;

        // Hidden at first so that a recycled view does not show the previous row's picture until
        // this row's image is ready.
        viewHolder.ivContent.setVisibility(View.GONE);

        if (status == TIMMessageStatus.Sending) {
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParma = (RelativeLayout.LayoutParams) viewHolder.ivContent.getLayoutParams();
            // While sending, the local file is shown at a fixed 250 by 250 pixels.
            layoutParma.width = 250;
            layoutParma.height = 250;
            viewHolder.ivContent.setLayoutParams(layoutParma);
            Tools.getImageLoaction(mContext, viewHolder.ivContent, elem.getPath(), 250, 250, null);
            viewHolder.pbSending.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setBackgroundDrawable(null);
        } else if (status == TIMMessageStatus.SendFail) {
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setImageResource(R.drawable.default_bg);
            viewHolder.pbSending.setVisibility(View.GONE);
            viewHolder.ivContent.setBackgroundDrawable(null);
        } else {
            viewHolder.pbSending.setVisibility(View.GONE);
            // These are the image variants of one element, not the adapter's message list that
            // shares the name.
            List<TIMImage> list = elem.getImageList();
            //获取缩略图，看是否缓存了
            for (final TIMImage image : list) {
                Log.e("adapter", "image type: " + image.getType() + " image size: " + image.getSize() + " image height: " + image.getHeight() + " image width: " + image.getWidth());

                if (image.getType() == TIMImageType.Thumb) {
                    //有了缩略图，下载到本地缓存
                    final String filePath = Constants.Show.TH_IMG_CACHE_DIR + image.getUuid() + ".jpg";

                    // Thumbnails are cached as the UUID plus ".jpg" under the thumbnail directory,
                    // so a second bind of the same image reads from disk.
                    File thumbFile = new File(filePath);

                    if (thumbFile.exists()) {

                        viewHolder.ivContent.setVisibility(View.VISIBLE);

                        int[] param = Tools.getImageWidthAndHeight(filePath);

                        Tools.getImageLoaction(mContext, viewHolder.ivContent, filePath, param[0], param[1], null);
                        viewHolder.ivContent.setBackgroundDrawable(null);

                        // When the cache is hit, the view is sized to the width and height the
                        // server reports, while the bitmap is loaded at the size decoded from the
                        // file.
                        RelativeLayout.LayoutParams layoutParma = (RelativeLayout.LayoutParams) viewHolder.ivContent.getLayoutParams();
                        layoutParma.width = (int) image.getWidth();
                        layoutParma.height = (int) image.getHeight();
                        viewHolder.ivContent.setLayoutParams(layoutParma);

                    } else {

                        // The callback keeps a reference to this holder, so the result is written
                        // into whichever row the view shows when the download ends.
                        image.getImage(new TIMValueCallBack<byte[]>() {

                            @Override
                            public void onError(int i, String s) {
                                viewHolder.ivContent.setVisibility(View.VISIBLE);
                                viewHolder.ivContent.setImageResource(R.drawable.default_bg);
                            }

                            @Override
                            public void onSuccess(byte[] data) {
                                if (mContext != null) {
                                    // SaveMap logs and swallows write errors, so the existence
                                    // check below is the only sign that the save failed.
                                    SaveMap(filePath, data);
                                    if (!new File(filePath).exists()) {
                                        viewHolder.ivContent.setVisibility(View.VISIBLE);
                                        viewHolder.ivContent.setImageResource(R.drawable.default_bg);
                                        return;
                                    }

                                    viewHolder.ivContent.setVisibility(View.VISIBLE);

                                    int[] param = Tools.getImageWidthAndHeight(filePath);

                                    Tools.getImageLoaction(mContext, viewHolder.ivContent, filePath, param[0], param[1], null);


                                    viewHolder.ivContent.setBackgroundDrawable(null);

                                    RelativeLayout.LayoutParams layoutParma = (RelativeLayout.LayoutParams) viewHolder.ivContent.getLayoutParams();
                                    // After a download the view takes the decoded file size rather
                                    // than the server-reported size used on a cache hit.
                                    layoutParma.width = param[0];
                                    layoutParma.height = param[1];
                                    viewHolder.ivContent.setLayoutParams(layoutParma);


                                    // Rebinding the list lets getView find the newly cached file
                                    // and take the cache-hit path.
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // Only the first thumbnail variant is used.
                    break;
                }
            }

            // The click listener is set for every image not in Sending or SendFail, even when no
            // thumbnail variant was found.
            holder.ivContent.setClickable(true);
            //点击显示大图
            holder.ivContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is cancelled only after an Original variant is found and opened
                    // or fails to load.
                    ShowDialog();
                    for (final TIMImage image : elem.getImageList()) {
                        Log.d(TAG, "image type: " + image.getType() + " image size " + image.getSize() + " image height " + image.getHeight() + " image width " + image.getWidth());
                        if (image.getType() == TIMImageType.Original) {

                            // Originals use a separate cache directory with the same
                            // UUID-plus-".jpg" naming as thumbnails.
                            final String filePath = Constants.Show.ORG_IMG_CACHE_DIR + image.getUuid() + ".jpg";
                            File orgFile = new File(filePath);
                            //下载到本地缓存
                            if (orgFile.exists()) {
                                List<String> list = new ArrayList<String>();
                                list.add(filePath);
                                // The viewer is given a one-item list, starting at index 0.
                                ImagePagerActivity.startImagePagerActivity(mContext, list, 0);
                                cancelDialog();
                            } else {
                                image.getImage(new TIMValueCallBack<byte[]>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Log.e(TAG, "getOriginPic failed. code: " + i + " errmsg: " + s);
                                        Toast.makeText(mContext, "获取原图失败。 code: " + i + " errmsg: " + s, Toast.LENGTH_SHORT).show();
                                        cancelDialog();
                                    }

                                    @Override
                                    public void onSuccess(byte[] data) {
                                        if (mContext != null) {
                                            Log.d(TAG, "getOriginPic success. data size: " + data.length);
                                            cancelDialog();
                                            // The dialog is cancelled before the write, and the
                                            // viewer opens without checking that the file was
                                            // written.
                                            SaveMap(filePath, data);
                                            List<String> list = new ArrayList<String>();
                                            list.add(filePath);
                                            ImagePagerActivity.startImagePagerActivity(mContext, list, 0);
                                            // Sets a static flag on the activity, only when the
                                            // original had to be downloaded.
                                            ShowChatActivity.bFromOrgPic = true;
                                        }
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Creates the loading dialog once and shows it only when it is not already showing, so
     * repeated clicks do not stack dialogs.
     */
    private void ShowDialog() {
        if (dialog == null)
            dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Writes the bytes to filePath, replacing any existing file. The stream is closed in finally
     * even when the write fails, and any IOException is only logged, so callers check for the file
     * to find out whether the write worked.
     */
    private void SaveMap(String filePath, byte[] bytes) {
        try {
            File file = new File(filePath);
            // Creates any missing parent directories so the first save into an empty cache works.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fops = new FileOutputStream(file);
            try {
                fops.write(bytes);
                fops.flush();
            } finally {
                fops.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Decodes the file and rotates it to match the EXIF orientation tag. For example, ROTATE_90 on
     * a 4000 by 3000 bitmap gives a new 3000 by 4000 bitmap. Any other tag value, flips included,
     * keeps 0 degrees, and if the EXIF data cannot be read the unrotated bitmap is returned.
     */
    public static Bitmap GetRightOritationNew(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return bitmap;
        }

        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }

            if (degree != 0) {
                Log.e(TAG, "degree:" + degree);
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                // The last argument turns on filtering, so rotated pixels are smoothed rather than
                // picked by nearest neighbour.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
            }
        }
        Log.e(TAG, "degree:" + degree);
        return bitmap;
    }


    /*
     * 展示文字消息
     */
    private void DisplayTextMsg(TIMElem elem, final ViewHolder viewHolder, TIMMessageStatus status, final int position, boolean self) {
        final TIMTextElem textElem = (TIMTextElem) elem;
        // EmojiUtil turns the text into a spannable, passing the context and 22 along with the
        // text.
        final SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(mContext, textElem.getText(), 22);
        viewHolder.tvContent.setText(spannableString);
        // Sent text is white and received text black, each paired with that side's bubble layout.
        if(self){
            viewHolder.tvContent.setTextColor(Color.parseColor("#ffffff"));
        }else {
            viewHolder.tvContent.setTextColor(Color.parseColor("#000000"));
        }
        // While sending, long press is cleared so there is no menu; the touch listener set by an
        // earlier bind stays on the view.
        if (status == TIMMessageStatus.Sending) {
            viewHolder.pbSending.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setOnLongClickListener(null);
        } else {
            viewHolder.pbSending.setVisibility(View.GONE);
            viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A popup that exists but is not showing is dismissed on this press, which
                    // clears the field through its dismiss listener; otherwise, including when the
                    // field is null, the menu opens. Returning true keeps the long press from
                    // reaching the list.
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(v, position, spannableString.toString());
                    }
                    return true;
                }
            });
            // Saves the press point before the long click fires; returning false lets the normal
            // long-click handling still run.
            viewHolder.tvContent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("popupWindow", "x=" + event.getX() + ",y=" + event.getY());
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens a copy/delete menu above the pressed bubble. It is focusable and closes when the user
     * touches outside it, and it is placed with the saved press point and the popup size stored
     * statically on ShowChatActivity.
     */
    private void showPopupWindow(View view, final int position, final String text) {
        Log.e("popupWindow", "showPopupWindow");
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.chat_popupwindow, null);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tvDelete);
        TextView tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onDeleteClickListener !=null){
                    onDeleteClickListener.OnDeleteClick(position);
                }
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Tools.copy(text, mContext);
            }
        });

        // The true argument makes the popup focusable, so it takes input until it is dismissed.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        // Clearing the field on dismiss lets the next long press build a fresh popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_bg));

        // Centres the popup across the press point, for example 200 minus half of 160 gives an x
        // offset of 120.
        int xoff = downX - ShowChatActivity.popuW / 2;
        // showAsDropDown measures from the anchor's bottom-left corner, so subtracting the view
        // height reaches its top and subtracting the popup height places the menu above it. For
        // example, press y 30, view height 100 and popup height 80 give -150.
        int yoff = downY - view.getHeight() - ShowChatActivity.popuH;
        Loger.e("popupWindow", "yoff=" + yoff + ",viewH=" + view.getHeight());
        // Keeps the offset when it is smaller than view plus popup height (150 is below 180 in the
        // example), and otherwise puts it at exactly that height above the bottom, -180.
        if (Math.abs(yoff) >= view.getHeight() + ShowChatActivity.popuH) {
            yoff = (-view.getHeight()) - ShowChatActivity.popuH;
        }
        // Lifts the popup 20 pixels more so it leaves a gap above the bubble.
        popupWindow.showAsDropDown(view, xoff, yoff - 20);

    }

    /**
     * Chooses the layout type from the content element's kind and whether the current user sent
     * it. SNSTips and other unlisted kinds fall through to -1, the same value as the ignore type.
     */
    @Override
    public int getItemViewType(int position) {
        ShowConversation conversation = list.get(position);

        TIMMessage entity = conversation.getMessage();

        TIMElem elem = null;
        for (int i = 0; i < entity.getElementCount(); ++i) {
            TIMElem timElem = entity.getElement(i);
            if (timElem.getType() != TIMElemType.Custom) {
                elem = timElem;
            }
        }

        if (elem == null) {
            // IGNORE_ITEM_VIEW_TYPE (-1) means ListView does not recycle these rows.
            // CreateView inflates the right-hand text layout for them.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        if (elem.getType() == TIMElemType.Text) {
            if (entity.isSelf()) {
                return TYPE_TEXT_SEND;
            } else {
                return TYPE_TEXT_RECV;
            }
        } else if (elem.getType() == TIMElemType.Image) {
            if (entity.isSelf()) {
                return TYPE_IMAGE_SEND;
            } else {
                return TYPE_IMAGE_RECV;
            }
        } else if (elem.getType() == TIMElemType.File) {
            if (entity.isSelf()) {
                return TYPE_FILE_SEND;
            } else {
                return TYPE_FILE_RECV;
            }
        } else if (elem.getType() == TIMElemType.Sound) {
            if (entity.isSelf()) {
                return TYPE_SOUND_SEND;
            } else {
                return TYPE_SOUND_RECV;
            }
        } else if (elem.getType() == TIMElemType.GroupTips) {
            return TYPE_GROUP_TIPS;
        } else if (elem.getType() == TIMElemType.Video) {
            if (entity.isSelf()) {
                return TYPE_VIDEO_SEND;
            } else {
                return TYPE_VIDEO_RECV;
            }
        } else if (elem.getType() == TIMElemType.Face) {
            if (entity.isSelf()) {
                return TYPE_FACE_SEND;
            } else {
                return TYPE_FACE_RECV;
            }
        }

        return -1;
    }

    /**
     * Must be larger than every value getItemViewType returns, other than the ignore value.
     */
    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }
    /**
     * The parameter is a position, not a type; it is turned into a type through getItemViewType.
     */
    private View CreateView(int type) {
        int flag = getItemViewType(type);
        View view = null;
        switch (flag) {
            case TYPE_TEXT_SEND:
                view = mInflater.inflate(R.layout.chat_item_text_right, null);
                break;
            case TYPE_TEXT_RECV:
                view = mInflater.inflate(R.layout.chat_item_text_left, null);
                break;
            case TYPE_IMAGE_SEND:
                view = mInflater.inflate(R.layout.chat_item_pic_right, null);
                break;
            case TYPE_IMAGE_RECV:
                view = mInflater.inflate(R.layout.chat_item_pic_left, null);
                break;
            case TYPE_FILE_SEND:
                view = mInflater.inflate(R.layout.chat_item_file_right, null);
                break;
            case TYPE_FILE_RECV:
                view = mInflater.inflate(R.layout.chat_item_file_left, null);
                break;
            case TYPE_SOUND_SEND:
                view = mInflater.inflate(R.layout.chat_item_ptt_right, null);
                break;
            case TYPE_SOUND_RECV:
                view = mInflater.inflate(R.layout.chat_item_ptt_left, null);
                break;
            case TYPE_GROUP_TIPS:
                view = mInflater.inflate(R.layout.chat_item_group_tips, null);
                break;
            case TYPE_VIDEO_SEND:
                view = mInflater.inflate(R.layout.chat_item_video_right, null);
                break;
            case TYPE_VIDEO_RECV:
                view = mInflater.inflate(R.layout.chat_item_video_left, null);
                break;
            case TYPE_FACE_RECV:
                view = mInflater.inflate(R.layout.chat_item_face_left, null);
                break;
            case TYPE_FACE_SEND:
                view = mInflater.inflate(R.layout.chat_item_face_right, null);
                break;
            // Unknown and ignored types get the sent-text layout, so getView finds no avatar-free
            // group layout for them.
            default:
                view = mInflater.inflate(R.layout.chat_item_text_right, null);
                break;
        }
        return view;
    }

    /**
     * Frees the shared player and puts the current row's icon back to the idle picture for the
     * side given by bSelf. It needs currentAnimation and currentPalyingIV already set, which
     * happens only once a clip has played.
     */
    private void stopCurrentPttMedia(boolean bSelf) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        currentAnimation.stop();
        if (bSelf) {
            currentPalyingIV.setImageResource(R.mipmap.skin_aio_ptt_record_user_nor);
        } else {
            currentPalyingIV.setImageResource(R.mipmap.skin_aio_ptt_record_friend_nor);
        }

        mIsVoicePalying = false;
    }

    /**
     * Shows the duration and the idle or playing icon, and sets the tap that plays or stops the
     * clip. Playing downloads the sound, writes it to one temporary file and starts a new
     * MediaPlayer.
     */
    private void DisplayPttMsg(TIMElem e, final boolean isSelf, ViewHolder holder, final int position, TIMMessageStatus status) {
        final ViewHolder viewHolder = holder;
        final TIMSoundElem elem = (TIMSoundElem) e;
        // Duration plus an apostrophe, for example 12 shows as 12'.
        viewHolder.tvContent.setText(elem.getDuration() + "'");
        final ImageView im = viewHolder.ivContent;

        final boolean bSelf = isSelf;

        final int tmpPs = position;

        //控制动画
        if (position == playPos && mIsVoicePalying) {
            // A row rebound while its clip plays gets the animated stop drawable again and becomes
            // the current animation, because recycling replaces the image.
            currentPalyingIV = im;
            currentAnimation = null;
            if (bSelf) {
                currentPalyingIV.setImageResource(R.drawable.mystop);
            } else {
                currentPalyingIV.setImageResource(R.drawable.stop);
            }
            AnimationDrawable ani = (AnimationDrawable) currentPalyingIV.getDrawable();
            ani.start();
            currentAnimation = ani;
        } else {
            if (bSelf) {
                im.setImageResource(R.mipmap.skin_aio_ptt_record_user_nor);
            } else {
                im.setImageResource(R.mipmap.skin_aio_ptt_record_friend_nor);
            }
        }

        // Tapping the playing row stops it and releases audio focus; tapping any other row fetches
        // and plays its sound.
        viewHolder.rlPttContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPalyingIV == im && mIsVoicePalying) {
                    stopCurrentPttMedia(bSelf);
                    mContext.abandonAudioFocus();
                } else {
                    elem.getSound(new TIMValueCallBack<byte[]>() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "getSound failed. code: " + i + " errmsg: " + s);
                        }

                        @Override
                        public void onSuccess(byte[] info) {
                            if (mContext != null) {
                                Log.d(TAG, " getSound succ");
                                byte[] bytes = info;
                                // Each clip overwrites the same file in the app's files directory,
                                // so only the last downloaded clip stays on disk.
                                String filePath = DYWApplication.getInstance().getFilesDir().getAbsolutePath() + "/ptt/tmp_ptt.amr";
                                try {
                                    File file = new File(filePath);
                                    if (!file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    FileOutputStream fops = new FileOutputStream(file);
                                    try {
                                        fops.write(bytes);
                                        fops.flush();
                                    } finally {
                                        fops.close();
                                    }
                                    Log.d(TAG, "voice status:" + mIsVoicePalying);
                                    // Stops any clip that is playing before the shared player is
                                    // replaced, so only one plays at a time.
                                    if (mIsVoicePalying) {
                                        stopCurrentPttMedia(bSelf);
                                    }

                                    mPlayer = new MediaPlayer();
                                    mPlayer.setDataSource(filePath);
                                    // prepare blocks until the file is ready; failures end up in
                                    // the catch blocks below.
                                    mPlayer.prepare();
                                    mPlayer.start();
                                    mContext.requestAudioFocus();
                                    mIsVoicePalying = true;
                                    currentPalyingIV = im;
                                    if (bSelf) {
                                        currentPalyingIV.setImageResource(R.drawable.mystop);
                                    } else {
                                        currentPalyingIV.setImageResource(R.drawable.stop);
                                    }
                                    // The drawable just set must be an AnimationDrawable, or this
                                    // cast throws.
                                    AnimationDrawable animateDrawable = (AnimationDrawable) currentPalyingIV.getDrawable();
                                    currentAnimation = animateDrawable;
                                    // Stored so the row can restart its animation when it is
                                    // rebound later.
                                    playPos = position;
                                    im.setImageDrawable(animateDrawable);

                                    Log.d(TAG, "anmination status:" + tmpPs + ":" + animateDrawable.isRunning());

                                    currentAnimation.start();
                                    // When a clip ends on its own, this releases focus, frees the
                                    // player and puts the idle icon back, mirroring
                                    // stopCurrentPttMedia.
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        public void onCompletion(MediaPlayer mp) {
                                            mContext.abandonAudioFocus();
                                            mIsVoicePalying = false;
                                            if (mPlayer != null) {
                                                mPlayer.release();
                                                mPlayer = null;
                                            }
                                            currentAnimation.stop();
                                            if (bSelf) {
                                                currentPalyingIV.setImageResource(R.mipmap.skin_aio_ptt_record_user_nor);
                                            } else {
                                                currentPalyingIV.setImageResource(R.mipmap.skin_aio_ptt_record_friend_nor);
                                            }
                                        }
                                    });

                                } catch (IllegalArgumentException e) {
                                    // A player is released here only if this attempt did not reach
                                    // the playing state, so a clip that is already playing is not
                                    // cut off.
                                    Log.e(TAG, "ptt paly  failed" + e.toString());
                                    if (mPlayer != null && !mIsVoicePalying) {
                                        mPlayer.release();
                                        mPlayer = null;
                                    }
                                } catch (IOException e) {
                                    Log.e(TAG, "ptt paly  failed" + e.toString());
                                    if (mPlayer != null && !mIsVoicePalying) {
                                        mPlayer.release();
                                        mPlayer = null;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        // A voice message that is not sending takes the long press and returns true, so the list's
        // own long-press handling never sees it.
        if (status == TIMMessageStatus.Sending) {
            viewHolder.pbSending.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pbSending.setVisibility(View.GONE);
            viewHolder.rlPttContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * Replaces the data with the caller's list and map, without copying them, and redraws the
     * rows.
     */
    public void refreshData(List<ShowConversation> _list, SimpleArrayMap<String, SendUserInfo> sendUsers) {
        this.list = _list;
        this.map = sendUsers;
        notifyDataSetChanged();
    }

    /**
     * Caches each row's child views; fields the layout lacks stay null, which the null checks in
     * getView rely on.
     */
    private class ViewHolder {


        //文字消息的显示
        TextView tvContent;
        //消息的发送时间
        TextView tvSendTime;
        //消息的头像
        ImageView avatar;
        //发送者的名字，一对一隐藏，群组显示
        TextView tvUserName;
        //发送的状态
        ProgressBar pbSending;
        //消息的图片显示
        ImageView ivContent;
        TextView tvFileSize;
        TextView tvSaveState;
        //语音消息的布局
        LinearLayout rlPttContent;
        ImageView ivMsgStatus;
    }

    /**
     * Set through the constructor; the position passed is the adapter position of the message that
     * was long-pressed.
     */
    public interface OnDeleteClickListener{
        void OnDeleteClick(int position);
    }
}
