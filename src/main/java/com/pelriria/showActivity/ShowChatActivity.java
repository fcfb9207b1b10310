/*
 * Shows one chat conversation, one-to-one when type is 0 or group when type is 1, and lets the
 * user send text, faces, photos and recorded voice into it. Each launch or new intent runs
 * initAll: it reads the intent extras into sendUsers, loads the local remark, asks the server for
 * profile or group details, then pulls the conversation's messages into list 20 at a time for
 * ShowChatAdapter. The MessageListener, the send-status listener and the relation and group
 * listeners all update the same list, sendUsers, isFriend and isGroupMenber. Sending reads those
 * flags, and every send goes through MyTCManager with getIMData attached. A proximity sensor and a
 * headset receiver route voice playback between speaker and earpiece.
 */
package com.pelriria.showActivity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.activity.ManageShowActivity;
import com.pelriria.adapter.EmojiAdapter;
import com.pelriria.adapter.FaceAdapter;
import com.pelriria.adapter.ShowChatAdapter;
import com.pelriria.adapter.ViewPagerAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.GroupChatManager;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.IMData;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ChatUserInfo;
import com.pelriria.bean.DBChatSingleinfo;
import com.pelriria.bean.DBGroupinfo;
import com.pelriria.bean.GroupUserInfo;
import com.pelriria.bean.MyChatInfo;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.ShowPrivateChat;
import com.pelriria.bean.ShowPrivateGroup;
import com.pelriria.bean.Stick;
import com.pelriria.bean.SystemMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.interfaces.GetGroupmenberListCallback;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.interfaces.SendMessageStatusListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.Constants;
import com.pelriria.utils.FaceUtils;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.base.AndroidBug5497Workaround;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.alvoria.XListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the XListView pull listener for loading older pages and as the proximity sensor listener
 * for playback routing. Network answers arrive through response, which is inherited from
 * LoadActivity.
 */
public class ShowChatActivity extends LoadActivity implements XListView.IXListViewListener,
        SensorEventListener {
    /**
     * Measured width and height of the popup layout inside chat_popupwindow. The pre-draw listener
     * in initView fills them once per activity instance. They are static, so code outside this
     * class can read them.
     */
    public static int popuW;
    public static int popuH;
    public static List<TIMUserProfile> result;

    public static boolean bFromOrgPic = false;

    private String TAG = getClass().getName();
    private XListView listView;
    private String peer = null;
    /**
     * Chat kind taken from the intent's "type" extra: 0 selects the one-to-one branches and 1 the
     * group branches throughout the class.
     */
    private int type = 0;
    /**
     * Rows shown by the adapter, kept in ascending timestamp order by refrusList. Sends, deletions
     * and group events add to it or clear it, and each change is followed by adapter.refreshData.
     */
    private List<ShowConversation> list = new ArrayList<ShowConversation>();
    private TextView tv_dec;
    private ImageView img_back;
    private LinearLayout linearVoice, inputBar, linearFile,
            linearVideo, linearPoint, ll_media;
    private TextView tvVoice;
    private EditText editText;
    /**
     * Faces per pager page. initFace divides the face count by it and rounds up.
     */
    public static final int faceCount = 8;

    private ImageView imgVoice, imgKeyBorad, imgFace, imgFile;
    private Button tvSend;

    private TIMConversation conversation;
    private ShowPrivateChat chat;

    private ShowChatActivity context;
    private ShowChatAdapter adapter;
    private Dialog dialogRemoveGroup;
    private Dialog dialogNotInGroup;

    private ViewPager vpEmoji;

    private FaceUtils faceUtils;
    private final int MAX_PAGE_NUM = 20;
    /**
     * Number of 20-message pages loaded so far. initAll resets it to 0, and getLocationMessage
     * raises it after each non-empty result.
     */
    private int page = 0;
    private int facePage = 0;

    private ViewPagerAdapter faceAdapter;
    private ArrayList<EmojiAdapter> emojiAdapters;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private int current = 0;
    private List<TextView> points = new ArrayList<TextView>();

    private ShowFriendNetWork net;

    private LinearLayout ll_more_container, ll_emojis;
    private Button btn_send_photo;
    private Button btn_camera;

    /**
     * Request codes for onActivityResult. Picking a photo and taking one both lead into the
     * preview screen, and the preview result is what sends the image.
     */
    private static final int FOR_SELECT_PHOTO = 1;
    private static final int FOR_START_CAMERA = 2;
    private static final int FOR_PHOTO_PREVIEW = 4;
    public final static int SHOW_GROUP_INFO_REQUEST_CODE = 5;
    /**
     * Target file of the current camera capture. onActivityResult checks it again before opening
     * the preview.
     */
    private String mStrPhotoPath;

    private ImageView image, imageRecode, imageCancel;
    private RelativeLayout root_layout;
    private InputMethodManager manager;
    /**
     * Touch coordinates for the voice button. statrY is the press point and endY the latest move
     * point. Their difference decides whether a release cancels the recording.
     */
    private float startX, statrY, endY;

    private View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * From the intent's "show" extra. When true, the header icon opens ManageShowActivity instead
     * of Show_GroupInfoActivity.
     */
    private boolean isShowGroup = false;
    /**
     * Keyboard visibility as reported by the AndroidBug5497Workaround callback. The list's touch
     * listener uses it to decide whether a touch should collapse the input panels.
     */
    private boolean keyBoradIsOpend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_chat, R.layout.show_chat_top);

        // When the soft keyboard opens, the list is scrolled to its last row 100 ms later, after
        // the layout has shrunk. Scrolling at once would use the old height and leave the newest
        // messages under the keyboard.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
            @Override
            public void inputMethodCallBack(int inputHeight, boolean isShow) {
                keyBoradIsOpend = isShow;
                Loger.e("inputMethodCallBack", "inputHeight=" + inputHeight + ",isShow=" + isShow);
                if (isShow) {
                    if (listView != null && list.size() > 1) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listView != null) {
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                }
                            }
                        }, 100);
                    }
                }
            }
        });
        // 隐藏标题
        hide();
        // Held so that callbacks and anonymous listeners can reach the activity. onDestroy sets it
        // to null.
        context = this;
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The order matters. initView finds linearPoint, which initPoint needs inside initFace,
        // and it creates the adapter, which initAll ends up refreshing.
        initView();
        initFace();
        initAll(getIntent());
        // Both listeners are removed again in onDestroy.
        ShowModifyRelationManager.getInstance().addListener(modifyListener);
        GroupChatManager.getInstance().addListener(groupListener);
        // ============audiomanager===================
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Listens for audio becoming noisy and for headset plug changes while voice playback runs.
        // The receiver is unregistered in onDestroy.
        myNoisyAudioStreamReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
    }

    /**
     * 添加新消息
     *
     * @param msg
     */
    private void addnewmessage(TIMMessage msg) {
        ShowConversation conver = getNewConversation(msg);
        list.add(conver);
        addSendUserMap(msg);
        adapter.refreshData(list, sendUsers);
        if (list.size() > 1) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    /**
     * startActivity 和 onNewInent都会调用
     *
     * @param intent
     */
    private void initAll(Intent intent) {
        isFriend = true;
        chatInfo = null;
        sendUsers.clear();
        page = 0;
        list.clear();
        MyTCManager.getInstance().addMessageListener(listener);
        // initBundle must run first because it fills peer, type and sendUsers. initDB then reads
        // the stored remark for that peer.
        initBundle(intent);
        initDB();
        if (type == 0) {
            // 单聊
            if (sendUsers.containsKey(peer)) {
                otherSender = sendUsers.get(peer);
            }
            // No sender profile for the peer means the one-to-one chat cannot show a name or
            // target. The conversation is removed from TMMessageManager and the screen closes.
            if (otherSender == null) {
                CommToast.showToast(context, "数据异常");
                TMMessageManager.removeErrorConversation(type, peer);
                ScreenSwitch.finish(context);
                return;
            }
            if (net == null) {
                net = new ShowFriendNetWork(context, this, false);
            }
            // Asks the server for the one-to-one relation details. The answer is handled in
            // response under URLConstant.PRIVATE_CHAT, where it renames the title and sets
            // isFriend.
            net.privateChat(User.getInstance().getUid(), User.getInstance()
                            .getSign(),
                    otherSender.getChatInfo().getSendUid());
        } else {
            if (net == null) {
                net = new ShowFriendNetWork(context, this, false);
            }
            // Asks the server for group details. The answer, under URLConstant.PRIVATE_GROUP, sets
            // the title with the member count and sets isGroupMenber.
            net.privateGroup(User.getInstance().getUid(), User.getInstance()
                            .getSign(),
                    sendUserInfo.getGroupInfo().getGroupId());
        }
        // The title is set from intent data right away. response may overwrite it later with the
        // server's name.
        initData();
        iniTitle();
    }

    /**
     * Loads the locally stored remark for the peer, from the single-chat table for type 0 or the
     * group table for type 1. chatInfo stays null when no record exists, and the sender's own
     * names are then used.
     */
    private void initDB() {
        if (type == 0) {
            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
            DBChatSingleinfo info = dao.getChatInfoByIdentify(peer);
            if (info != null) {
                chatInfo = new MyChatInfo(User.getInstance().getUid(), info.getRemark());
            }
        } else {
            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
            DBGroupinfo info = dao.getGroupInfo(peer);
            if (info != null) {
                chatInfo = new MyChatInfo(User.getInstance().getUid(), info.getRemark());
            }
        }

    }

    /**
     * Sets the header text and icon for the chat kind. For a group it first shows the bare name,
     * then adds the member count in parentheses once the member list arrives. If the lookup fails,
     * the bare name stays.
     */
    private void iniTitle() {
        switch (type) {
            case 0:
                tv_dec.setText(otherSender.getChatInfo().getSendName());
                image.setImageResource(R.mipmap.show_chat_sigle_icon);
                break;
            case 1:
                tv_dec.setText(sendUserInfo.getGroupInfo().getGroupName());
                image.setImageResource(R.mipmap.show_chat_group_icon);
                MyTCManager.getInstance().getGroupMembers(peer, new GetGroupmenberListCallback() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> infoLis) {
                        tv_dec.setText(sendUserInfo.getGroupInfo().getGroupName() + "("
                                + infoLis.size() + ")");
                    }
                });
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Loger.e(this.getClass().getSimpleName(), "onNewIntent");
        initAll(intent);
    }

    /**
     * Builds one GridView page per 8 faces. For example, 30 faces give 30 / 8 = 3 full pages plus
     * a remainder of 6, so facePage is 4. With no faces the screen shows a toast and closes.
     */
    private void initFace() {
        faceUtils = FaceUtils.getInstance();
        facePage = faceUtils.getFace().size() / faceCount;
        if (faceUtils.getFace().size() % faceCount > 0) {
            facePage += 1;
        }
        if (facePage > 0) {
            vpEmoji = (ViewPager) this.findViewById(R.id.vPagerEmoji);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vpEmoji.getLayoutParams(); // 取控件当前的布局参数

            // Pager height is the screen width divided by 1.92. A 1080-pixel-wide screen gives
            // (int) 562.5 = 562 pixels.
            linearParams.height = (int) (Tools.getScreenWidth(this) / 1.92);

            vpEmoji.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
            pageViews.clear();
            for (int i = 0; i < facePage; i++) {
                GridView gridView = new GridView(context);
                gridView.setNumColumns(4);
                gridView.setPadding(Tools.dp2px(context, 10), Tools.dp2px(context, 10),
                        Tools.dp2px(context, 10), Tools.dp2px(context, 10));
                gridView.setHorizontalSpacing(Tools.dp2px(context, 20));
                gridView.setVerticalSpacing(Tools.dp2px(context, 16));

                // Each adapter is given the whole face list, the page count and its own page index
                // i. A tapped face position goes straight to sendFace as the face key.
                FaceAdapter adapter = new FaceAdapter(this, faceUtils.getFace(), facePage, i,
                        new FaceAdapter.OnFaceClickListener() {

                            @Override
                            public void onFaceClick(int position) {
                                sendFace(position);
                            }
                        });
                gridView.setAdapter(adapter);
                pageViews.add(gridView);
            }
            faceAdapter = new ViewPagerAdapter(pageViews);
            vpEmoji.setAdapter(new ViewPagerAdapter(pageViews));
            vpEmoji.setCurrentItem(0);
            // Keeps the dot row in step with the pager. The selected page's dot turns white and
            // all other dots turn black.
            vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    current = arg0;
                    for (int i = 0; i < facePage; i++) {
                        if (arg0 == i) {
                            points.get(i).setBackgroundResource(R.drawable.point_white);
                        } else {
                            points.get(i).setBackgroundResource(R.drawable.point_black);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
            if (facePage > 0) {
                initPoint();
            }

        } else {
            CommToast.showToast(context, "表情初始化失败");
            ScreenSwitch.finish(context);
        }

    }

    /**
     * Rebuilds one 5 dp dot per face page, with the first one white. It clears both points and the
     * layout first, so calling it again does not double the dots.
     */
    private void initPoint() {
        linearPoint.setVisibility(View.VISIBLE);
        points.clear();
        linearPoint.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(6, 4, 6, 2);
        for (int i = 0; i < facePage; i++) {
            TextView tv = new TextView(context);
            tv.setWidth(Tools.dp2px(context, 5));
            tv.setHeight(Tools.dp2px(context, 5));
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.point_white);
            } else {
                tv.setBackgroundResource(R.drawable.point_black);
            }

            points.add(tv);
            linearPoint.addView(tv, params);
        }
        // With a single page the dot row is INVISIBLE rather than GONE, so it still takes up its
        // space under the pager.
        if (facePage > 1) {
            linearPoint.setVisibility(View.VISIBLE);
        } else {
            linearPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Remark stored locally for this chat. When set and non-empty, it replaces nicknames in
     * addSendUserMap and getIMData.
     */
    private MyChatInfo chatInfo;

    /**
     * otherSender is the profile of the one-to-one peer. sendUserInfo is the "info" extra, and
     * group chats read the group id, name and icon from it.
     */
    private SendUserInfo otherSender, sendUserInfo;

    /**
     * Reads peer, type, "info" and "show" from the intent and seeds sendUsers, keyed by IM
     * identifier. A missing info extra or an empty peer closes the screen.
     */
    private void initBundle(Intent intent) {
        peer = intent.getStringExtra("peer");
        type = intent.getIntExtra("type", 0);
        sendUserInfo = (SendUserInfo) intent.getSerializableExtra("info");
        isShowGroup = intent.getBooleanExtra("show", false);
        if (sendUserInfo != null && !TextUtils.isEmpty(peer)) {
            // The info extra describes the current user, as when a chat is opened from one's own
            // message. The user's own entry goes under the IM identifier, and for one-to-one chats
            // the peer's profile is rebuilt from the local database.
            if (User.getInstance().getUid().equals(sendUserInfo.getChatInfo().getSendUid())) {
                sendUsers.put(User.getInstance().getImIdentifier(), sendUserInfo);
                if (type == 0) {
                    ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance()
                            .getUid());
                    DBChatSingleinfo other = dao.getChatInfoByIdentify(peer);
                    // Without a stored record for the peer there is no name or icon to show. The
                    // C2C conversation is deleted and the screen closes.
                    if (other == null) {
                        MyTCManager.getInstance().deMessage(TIMConversationType.C2C, peer);
                        ScreenSwitch.finish(context);
                        return;
                    }
                    SendUserInfo info = new SendUserInfo();
                    ChatUserInfo chatInfo = new ChatUserInfo();
                    chatInfo.setSendUid(other.getUid());
                    chatInfo.setSendName(other.getRemark());
                    chatInfo.setSendIcon(other.getIcon());
                    info.setGroupInfo(sendUserInfo.getGroupInfo());
                    info.setChatInfo(chatInfo);
                    otherSender = info;
                    sendUsers.put(peer, info);
                }
            } else {
                // The info extra describes the other party. In one-to-one chats it becomes the
                // peer's entry. In groups the current user's entry is built from their own
                // nickname and avatar plus the extra's group info.
                if (type == 0) {
                    sendUsers.put(peer, sendUserInfo);
                } else {
                    SendUserInfo info = new SendUserInfo();
                    ChatUserInfo chatInfo = new ChatUserInfo();
                    chatInfo.setSendUid(User.getInstance().getUid());
                    chatInfo.setSendName(User.getInstance().userInfo.getNickname());
                    chatInfo.setSendIcon(User.getInstance().userInfo.getAvatar());
                    info.setGroupInfo(sendUserInfo.getGroupInfo());
                    info.setChatInfo(chatInfo);
                    sendUsers.put(User.getInstance().getImIdentifier(), info);

                }
            }
            // Runs for every valid bundle, before any message is loaded.
            if (TMMessageManager.simpleMap != null) {
                TMMessageManager.simpleMap.onDelete(peer);
            }

        } else {
            // finish is requested here, but initAll still goes on to the type branches.
            ScreenSwitch.finish(context);
        }
    }

    /**
     * Picks the one-to-one or group conversation for peer. Any unread messages are fetched first,
     * and only then does the local history load, whether that fetch succeeded or failed.
     */
    private void initData() {
        conversation = null;
        if (conversation == null) {
            switch (type) {
                case 0:
                    conversation = MyTCManager.getInstance()
                            .getMyConversationSingle(MyTCManager.getTCMananger(), peer);
                    break;
                case 1:
                    conversation = MyTCManager.getInstance()
                            .getMyConversationGroup(MyTCManager.getTCMananger(), peer);
                    break;
            }
        }
        // The unread count decides how many messages are requested in the extra fetch.
        int unRead = (int) conversation.getUnreadMessageNum();
        if (unRead > 0) {
            conversation.getMessage(unRead, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    getLocationMessage();
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    getLocationMessage();
                }
            });
        } else {
            getLocationMessage();
        }
    }

    /**
     * Loads the newest (page + 1) * 20 local messages: 20 on first open, 40 after one pull, and so
     * on. Each call reloads the whole window rather than only the older part.
     */
    private void getLocationMessage() {
        final long time = System.currentTimeMillis();
        conversation.getLocalMessage((page + 1) * 20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                long now = System.currentTimeMillis();
                // On pulls after the first page, the refresh header stays up for at least 2
                // seconds in total. If the load took 500 ms, stopRefresh waits a further 1500 ms.
                // On the first page it runs at once.
                long postTime = page == 0 ? 0 : Math.max(0, 2000 - (now - time));
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.stopRefresh();
                        }
                    }, postTime);
                Log.e("", "get msgs failed");
            }

            @Override
            public void onSuccess(final List<TIMMessage> msgs) {
                long now = System.currentTimeMillis();
                long postTime = page == 0 ? 0 : Math.max(0, 2000 - (now - time));
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.stopRefresh();
                            // An empty result only refreshes the adapter with the rows already
                            // held. page is not advanced.
                            if (msgs.size() < 1) {
                                adapter.refreshData(list, sendUsers);
                            } else {
                                // page is raised before the comparison. After the first load page
                                // is 1, so 12 messages are less than 20 and pull is disabled,
                                // while exactly 20 leaves it enabled in case more exist.
                                page++;
                                if (msgs.size() < page * 20) {
                                    listView.setPullRefreshEnable(false);
                                } else {
                                    listView.setPullRefreshEnable(true);
                                }
                                refrusList(true, msgs);
                            }
                        }
                    }, postTime);
            }
        });
    }

    /**
     * Turns SDK messages into rows for this peer. With isCleadr true it first drops all rows,
     * which the paged reload needs. With false, as for live messages, it appends. It then
     * refreshes the adapter, scrolls if needed, and marks the conversation read.
     */
    private void refrusList(boolean isCleadr, List<TIMMessage> msgs) {
        if (isCleadr)
            list.clear();
        // comparatorMessageList sorts msgs in place by ascending timestamp, so rows appear oldest
        // first.
        for (TIMMessage message : comparatorMessageList(msgs)) {
            // Displayed messages carry a Custom element with sender data beside the content
            // element, as addSendUserMap and reSend read them. A message with only one element is
            // deleted through the manager and skipped, and the pass goes on with the next
            // message.
            if (message.getElementCount() == 1) {
                MyTCManager.getInstance().deMessage(message);
                continue;
            } else {
                if (message.getConversation().getType() == TIMConversationType.C2C
                        || message.getConversation().getType() == TIMConversationType.Group) {
                    // Live message batches can hold messages from other conversations. Only those
                    // whose conversation peer equals this chat's peer become rows.
                    if (message.getConversation().getPeer().equals(peer)) {
                        ShowConversation conver = new ShowConversation();
                        // This local peer shadows the field but holds the same value, since the
                        // previous check required them to be equal.
                        String peer = message.getConversation().getPeer();
                        // Rows get the peer as id in one-to-one chats and the fixed string
                        // "groupId" in groups. getNewConversation builds rows the same way.
                        String id = "groupId";
                        conver.setOnlyId(peer);
                        switch (type) {
                            case 0:
                                id = conversation.getPeer();
                                conver.setbGroupMsg(0);
                                break;
                            case 1:
                                id = "groupId";
                                conver.setbGroupMsg(1);
                                break;
                        }
                        conver.setId(id);
                        conver.setMessage(message);
                        // Messages with HasDeleted status are left out, and their sender entries
                        // are not added either.
                        if (message.status() != TIMMessageStatus.HasDeleted) {
                            list.add(conver);
                            TMMessageManager.simpleMap.onDelete(peer);
                            addSendUserMap(conver.getMessage());
                        }
                    }
                }
            }
        }
        adapter.refreshData(list, sendUsers);
        if (list.size() > 1) {
            // Jumps to the newest row only on the first page load. Later pulls keep the user's
            // place, apart from the near-bottom check below.
            if (page == 1 && isCleadr) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                });
            }
        }
        // Follows new content when the view is within 10 rows of the end. For example, with the
        // last visible position at 45 and 50 rows, 55 > 50, so the list scrolls to the bottom.
        if ((listView.getLastVisiblePosition() + 10) > listView.getAdapter().getCount()) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            });
        }
        // Runs after each refresh, so every message shown here counts as read.
        conversation.setReadMessage();
    }

    /**
     * Reads sender data from the message's first Custom element and stores a profile under
     * message.getSender() in sendUsers. A message without a Custom element adds nothing, and a
     * Custom element that cannot be parsed gives an empty IMData.
     */
    private void addSendUserMap(TIMMessage message) {
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Custom) {
                IMData imData = MyTCManager.getInstance().getSendUserInfo(elem);
                if (imData == null) {
                    imData = new IMData();
                }
                // For one's own messages the uid comes from the current user, not the element. A
                // non-empty local remark replaces the nickname in both chat kinds.
                if (message.isSelf()) {
                    SendUserInfo info = new SendUserInfo();
                    ChatUserInfo chat = new ChatUserInfo();
                    GroupUserInfo group = new GroupUserInfo();
                    chat.setSendUid(User.getInstance().getUid());
                    chat.setSendIcon(imData.getIcon());
                    String remark = imData.getNickName();
                    if (type == 0) {
                        if (chatInfo != null && !TextUtils.isEmpty(chatInfo.getRemark())) {
                            remark = chatInfo.getRemark();
                        }
                    } else {
                        if (chatInfo != null && !TextUtils.isEmpty(chatInfo.getRemark())) {
                            remark = chatInfo.getRemark();
                        }
                        group.setGroupId(imData.getPeerUid());
                        group.setGroupIcon(imData.getPeerIcon());
                        group.setGroupName(imData.getPeerNick());
                    }
                    chat.setSendName(remark);
                    info.setChatInfo(chat);
                    info.setGroupInfo(group);
                    sendUsers.put(message.getSender(), info);
                } else {
                    // For others' messages the uid is the element's identifier. The local remark
                    // replaces the name only in one-to-one chats, since in groups that remark
                    // belongs to the current user.
                    SendUserInfo info = new SendUserInfo();
                    ChatUserInfo chat = new ChatUserInfo();
                    GroupUserInfo group = new GroupUserInfo();
                    chat.setSendIcon(imData.getIcon());
                    chat.setSendUid(imData.getIdentifier());
                    String remark = imData.getNickName();
                    if (type == 0) {
                        if (chatInfo != null && !TextUtils.isEmpty(chatInfo.getRemark())) {
                            remark = chatInfo.getRemark();
                        }
                    } else {
                        group.setGroupId(imData.getPeerUid());
                        group.setGroupIcon(imData.getPeerIcon());
                        group.setGroupName(imData.getPeerNick());
                    }
                    chat.setSendName(remark);
                    info.setChatInfo(chat);
                    info.setGroupInfo(group);
                    sendUsers.put(message.getSender(), info);
                }
                break;
            }
        }
        // In one-to-one chats an incoming message refreshes the title from the peer's stored name.
        // The concatenation with "" turns a null name into the text "null" rather than throwing.
        if (!message.isSelf()) {
            if (message.getConversation().getType() == TIMConversationType.C2C
                    && sendUsers.containsKey(peer)) {
                tv_dec.setText(sendUsers.get(peer).getChatInfo().getSendName() + "");
            }
        }
    }

    /**
     * Binds the views and listeners. It also sets up the adapter's avatar, resend and delete
     * callbacks and the voice button's press, move and release handling.
     */
    private void initView() {
        final View chat_popupwindow = findViewById(R.id.chat_popupwindow);
        chat_popupwindow.setVisibility(View.INVISIBLE);
        final LinearLayout linear = (LinearLayout) chat_popupwindow.findViewById(R.id.linear);
        // Measures the popup layout on its first pre-draw and stores the size in popuW and popuH.
        // Returning true lets every draw go on as normal.
        ViewTreeObserver vto = linear.getViewTreeObserver();// 取得ViewTreeObserver
        hasMeasured = false;
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    popuW = linear.getMeasuredWidth();
                    popuH = linear.getMeasuredHeight();
                    hasMeasured = true;
                    Log.e("popupWindow", "initView popuW=" + popuW + ",popuH=" + popuH);
                }
                return true;
            }
        });

        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_dec.setSingleLine(true);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(this);
        // Pull-to-refresh starts disabled. getLocationMessage turns it on once a full page of 20
        // has loaded.
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setNoMore();
        adapter = new ShowChatAdapter(context, list, sendUsers, new OnChatClickListener() {

            @Override
            public void onClick(View view, int position, TIMElem elemHeader) {
                // A tap on an avatar opens the details screen for the identifier found in that
                // message's header element.
                IMData imData = MyTCManager.getInstance().getSendUserInfo(elemHeader);
                ActivityManager.goToSHowDetailsActivity(context, imData.getIdentifier());
            }

            @Override
            public void onreSend(View view, int position) {
                final ShowConversation item = list.get(position);
                if (item != null) {
                    reSend(position, item);
                }
            }
        }, new ShowChatAdapter.OnDeleteClickListener() {
            @Override
            public void OnDeleteClick(int position) {
                final ShowConversation message = list.get(position);
                if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
                    boolean b = MyTCManager.getInstance().deleteSingleMessage(message.getMessage());
                    if (b) {
                        // Deleting the only remaining group message deletes the whole
                        // conversation. When that works, it also removes the conversation's
                        // summary row from groupList, clears local messages and marks the
                        // conversation read.
                        if (list.size() == 1) {
                            boolean isSuccess = MyTCManager.getInstance().deleteConversation(
                                    MyTCManager.getTCMananger(), message.getMessage().getConversation().getType(),
                                    message.getMessage().getConversation().getPeer());
                            if (isSuccess) {
                                for (ShowConversation conversation : TMMessageManager.groupList) {
                                    if (conversation.getOnlyId().equals(message.getOnlyId())) {
                                        TMMessageManager.groupList.remove(conversation);
                                        break;
                                    }
                                }
                                MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(), TIMConversationType.Group,
                                        message.getMessage().getConversation().getPeer(), null);
                                TMMessageManager.simpleMap.onDelete(message.getMessage().getConversation().getPeer());
                                message.getMessage().getConversation().setReadMessage();
                            }
                            list.remove(message);
                            adapter.refreshData(list, sendUsers);
                        } else {
                            // Deleting the newest row makes the one before it, index size - 2
                            // while the list still holds both, the summary message for this
                            // conversation in groupList.
                            if (position == list.size() - 1) {
                                for (ShowConversation conversation : TMMessageManager.groupList) {
                                    if (conversation.getOnlyId().equals(message.getOnlyId())) {
                                        conversation.setMessage(list.get(list.size() - 2).getMessage());
                                        break;
                                    }
                                }
                            }
                            list.remove(message);
                            adapter.refreshData(list, sendUsers);
                        }
                    } else {
                        CommToast.showToast(context, "删除失败");
                    }

                } else {
                    // Same flow for one-to-one chats, using singleList. Here the conversation's
                    // local removal goes ahead whatever deleteConversation returns.
                    boolean b = MyTCManager.getInstance().deleteSingleMessage(message.getMessage());
                    if (b) {
                        if (list.size() == 1) {
                            MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),
                                    TIMConversationType.C2C, message.getMessage().getConversation().getPeer());
                            // In one-to-one chats the row id is the conversation peer, so this
                            // removes the peer's entry from simpleMap.
                            TMMessageManager.simpleMap.onDelete(message.getId());
                            for (ShowConversation conversation : TMMessageManager.singleList) {
                                if (conversation.getOnlyId().equals(message.getOnlyId())) {
                                    TMMessageManager.singleList.remove(conversation);
                                    break;
                                }
                            }
                            MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(), TIMConversationType.C2C,
                                    message.getMessage().getConversation().getPeer(), null);

                            list.remove(message);
                            adapter.refreshData(list, sendUsers);
                        } else {
                            if (position == list.size() - 1) {
                                for (ShowConversation conversation : TMMessageManager.singleList) {
                                    if (conversation.getOnlyId().equals(message.getOnlyId())) {
                                        conversation.setMessage(list.get(list.size() - 2).getMessage());
                                        break;
                                    }
                                }
                            }
                            list.remove(message);
                            adapter.refreshData(list, sendUsers);
                        }
                    } else {
                        CommToast.showToast(context, "删除失败");
                    }
                }
            }
        });
        listView.setAdapter(adapter);

        // A touch on the list while the keyboard or a panel is open closes them and returns to
        // text input. Returning true consumes that touch, so it does not scroll or click a row.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                boolean b = false;
                if (keyBoradIsOpend || ll_more_container.isShown()) {
                    hideKeyboard();
                    revertState();
                    linearVoice.setVisibility(View.GONE);
                    showEditext();
                    b = true;
                }
                return b;
            }
        });
        // =============voice==================
        linearVoice = (LinearLayout) findViewById(R.id.linearVoice);
        imageRecode = (ImageView) findViewById(R.id.imageRecode);
        imageCancel = (ImageView) findViewById(R.id.imageCancel);
        imgVoice = (ImageView) findViewById(R.id.imgVoice);
        imgVoice.setOnClickListener(this);
        imgKeyBorad = (ImageView) findViewById(R.id.imgKeyBorad);
        imgKeyBorad.setOnClickListener(this);
        tvVoice = (TextView) findViewById(R.id.tvVoice);
        tvVoice.setOnClickListener(this);
        linearVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-finger gestures are ignored so that a second finger cannot start or end a
                // recording.
                if (event.getPointerCount() != 1) {
                    return false;
                }
                boolean ret = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (tvVoice.isShown()) {
                            int[] location = new int[]{0, 0};
                            tvVoice.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                            int left = location[0], top = location[1];
                            int bottom = top + tvVoice.getHeight();
                            int right = left + tvVoice.getWidth();
                            int linearHeight = linearVoice.getHeight();

                            startX = event.getX();
                            statrY = event.getY();
                            float voiceHeight = linearHeight - statrY;
                            // A press only starts recording inside the voice button. The
                            // horizontal check uses its left and right edges. The vertical check
                            // requires the touch to sit within the button's height above the
                            // bottom of linearVoice.
                            if (startX < left || startX > right || voiceHeight > tvVoice.getHeight()) {
                                ret = false;
                                return ret;
                            }
                            // Recording starts only after the press passes the bounds check.
                            // Starting it also turns the button into its "release to cancel"
                            // state.
                            isStartRecording = true;
                            imageRecode.setVisibility(View.VISIBLE);
                            imageCancel.setVisibility(View.GONE);
                            AnimationDrawable animation = (AnimationDrawable) imageRecode.getDrawable();
                            animation.start();
                            tvVoice.setText(context.getResources().getString(R.string.show_chat_say_cancel));
                            tvVoice.setBackgroundResource(R.drawable.chat_tv_voice_down);
                            startRecording();
                            // endY starts at the press point, so a release without any move has
                            // zero upward distance and sends the recording.
                            endY = event.getY();
                            ret = true;
                            return ret;
                        } else {
                            return false;
                        }
                    }
                    case MotionEvent.ACTION_UP: {
                        // Both indicators are hidden on every release, including releases after a
                        // press that never started recording.
                        imageRecode.setVisibility(View.GONE);
                        imageCancel.setVisibility(View.GONE);
                        if (!isStartRecording) {
                            return false;
                        }
                        Loger.e("onTouch", "ACTION_UP x=" + event.getX() + ",y = " + event.getY());
                        // A swipe more than a third of the screen height upward cancels. On a
                        // 1920-pixel-tall screen that needs over 640 pixels. The recorder is
                        // stopped and nothing is sent.
                        if (statrY - endY > Tools.getScreenHeight(context) / 3) {
                            stopRecording();
                            tvVoice.setText(context.getResources().getString(R.string.show_chat_click_say));
                            imageRecode.setVisibility(View.GONE);
                            tvVoice.setBackgroundResource(R.drawable.chat_tv_voice_up);
                            return false;
                        } else {
                            tvVoice.setText(context.getResources().getString(R.string.show_chat_click_say));
                            imageRecode.setVisibility(View.GONE);
                            tvVoice.setBackgroundResource(R.drawable.chat_tv_voice_up);
                            // quit recording
                            Log.d(TAG, "stop record");
                            // stopRecording returns false when the recorder failed to stop or the
                            // clip was under a second. The file is then not sent.
                            if (!stopRecording()) {
                                Log.d(TAG, "recording ret false");
                                return true;
                            }
                            if (null == mPttFile) {
                                return true;
                            }
                            // The whole file is read and sent as a sound message, with the
                            // duration in seconds left in mPttRecordTime by stopRecording.
                            sendFile(mPttFile.getAbsolutePath(), TIMElemType.Sound);
                            return false;
                        }
                    }
                    // While dragging, the indicator and label switch to the cancel state once the
                    // finger is a third of the screen height above the press point, and switch
                    // back below it.
                    case MotionEvent.ACTION_MOVE: {
                        if (!isStartRecording) {
                            return false;
                        }
                        endY = event.getY();
                        if (statrY - endY > Tools.getScreenHeight(context) / 3) {
                            imageRecode.setVisibility(View.GONE);
                            imageCancel.setVisibility(View.VISIBLE);
                            tvVoice.setText(context.getResources().getString(R.string.show_chat_say_cancel_send));
                        } else {
                            imageRecode.setVisibility(View.VISIBLE);
                            imageCancel.setVisibility(View.GONE);
                            tvVoice.setText(context.getResources().getString(R.string.show_chat_say_cancel));
                        }
                        return true;
                    }
                }
                return ret;
            }
        });

        inputBar = (LinearLayout) findViewById(R.id.inputBar);
        editText = (EditText) findViewById(R.id.editText);
        editText.setOnClickListener(this);
        // Input focus is requested 500 ms later, after the layout has settled.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocusFromTouch();
                editText.setFocusable(true);
            }
        }, 500);

        // A non-empty box shows the send button in place of the attachment icon. An empty box
        // brings the icon back.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    imgFile.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    tvSend.setVisibility(View.GONE);
                    imgFile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgFace = (ImageView) findViewById(R.id.imgFace);
        imgFace.setOnClickListener(this);

        imgFile = (ImageView) findViewById(R.id.imgFile);
        imgFile.setOnClickListener(this);

        tvSend = (Button) findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);

        // 下面是点击表情和点击文件布局
        ll_more_container = (LinearLayout) findViewById(R.id.ll_more_container);
        ll_emojis = (LinearLayout) findViewById(R.id.ll_emojis);
        linearPoint = (LinearLayout) findViewById(R.id.linearPoint);
        ll_media = (LinearLayout) findViewById(R.id.ll_media);
        btn_send_photo = (Button) findViewById(R.id.btn_send_photo);
        btn_send_photo.setOnClickListener(this);
        btn_camera = (Button) findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(this);
        linearFile = (LinearLayout) findViewById(R.id.linearFile);
        linearVideo = (LinearLayout) findViewById(R.id.linearVideo);
    }

    /**
     * Resends a row by content type. Text, image, face and sound are sent again as new messages.
     * The old SDK message and its row are removed first, and onSending then appends the new one.
     * Without a network connection only a toast is shown.
     */
    private void reSend(final int position, ShowConversation item) {
        if (!Tools.hasNetwork(context)) {
            Toast.makeText(getBaseContext(), "网络不可用，请检查网络设置!", Toast.LENGTH_LONG).show();
        } else {
            IMData im = getIMData();
            TIMElem elem = null;
            // The loop keeps the last element that is not Custom. With elements [Custom, Text] it
            // picks the Text element.
            for (int i = 0; i < item.getMessage().getElementCount(); ++i) {
                TIMElem timElem = item.getMessage().getElement(i);
                if (timElem.getType() != TIMElemType.Custom) {
                    elem = timElem;
                }
            }
            if (elem != null) {
                if (elem.getType() == TIMElemType.Text) {
                    TIMTextElem textElem = (TIMTextElem) elem;
                    String text = textElem.getText();
                    // Empty text is not resent, and the old row then stays in place.
                    if (!TextUtils.isEmpty(text)) {
                        item.getMessage().remove();
                        list.remove(position);
                        adapter.refreshData(list, sendUsers);
                        MyTCManager.getInstance().sendTextMessage(conversation, im, text, sendingLstener);
                    }
                } else if (elem.getType() == TIMElemType.Image) {
                    TIMImageElem imageElem = (TIMImageElem) elem;
                    item.getMessage().remove();
                    list.remove(position);
                    adapter.refreshData(list, sendUsers);
                    MyTCManager.getInstance().sendImageMessage(conversation, im, imageElem.getPath(), imageElem.getLevel(), sendingLstener);
                } else if (elem.getType() == TIMElemType.Face) {
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    item.getMessage().remove();
                    list.remove(position);
                    adapter.refreshData(list, sendUsers);
                    MyTCManager.getInstance().sendFaceMessage(conversation, im, faceElem.getIndex(), sendingLstener);
                } else if (elem.getType() == TIMElemType.Sound) {
                    TIMSoundElem soundElem = (TIMSoundElem) elem;
                    String path = soundElem.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // The sound file is read into memory again. If the file is gone,
                        // getFileData returns null and that null is passed to sendVoiceMessage.
                        byte[] bytes = getFileData(path);
                        item.getMessage().remove();
                        list.remove(position);
                        adapter.refreshData(list, sendUsers);
                        MyTCManager.getInstance().sendVoiceMessage(conversation, im, bytes, path, soundElem.getDuration(), sendingLstener);
                    }
                } else if (elem.getType() == TIMElemType.File) {

                } else if (elem.getType() == TIMElemType.GroupTips) {

                } else if (elem.getType() == TIMElemType.SNSTips) {

                } else if (elem.getType() == TIMElemType.Video) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image:
                if (type == 0) {
                    ActivityManager.goToSHowDetailsActivity(context, otherSender.getChatInfo().getSendUid());
                } else if (type == 1) {
                    // After leaving or being removed from a group, the header icon only shows a
                    // toast.
                    if (!isGroupMenber) {
                        CommToast.showToast(context, "您已经不再群聊当中");
                        return;
                    }
                    if (isShowGroup) {
                        Bundle bundle = new Bundle();
                        bundle.putString("showId", sendUserInfo.getGroupInfo().getGroupId());
                        ScreenSwitch.switchActivity(context, ManageShowActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", sendUserInfo.getGroupInfo().getGroupId());
                        ScreenSwitch.switchActivity(context, Show_GroupInfoActivity.class, bundle);
                    }
                }
                break;
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.imgVoice: { // 状态变成点击语音转成关键盘

                // Switches to voice input. The keyboard and panels are closed, and the voice bar
                // with the keyboard icon is shown.
                if (imgVoice.isShown()) {
                    hideKeyboard();
                    showKeyBorad();
                    revertState();
                    imgFile.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.imgKeyBorad: { // 切换回键盘输入
                if (imgKeyBorad.isShown()) {
                    showEditext();
                }
                break;
            }
            case R.id.editText:
                revertState();
                linearVoice.setVisibility(View.GONE);
                break;
            case R.id.imgFace: // 点击表情
                // Toggles the face panel. A second tap closes the container and goes back to text
                // input. A first tap hides the keyboard and opens the faces.
                if (ll_emojis.isShown()) {
                    ll_more_container.setVisibility(View.GONE);
                    editText.setFocusable(true);
                    // 按钮显示回话框
                    showEditext();
                } else {
                    // 按钮隐藏回话框
                    hideKeyboard();
                    showEditext();
                    showFace();
                }
                break;
            case R.id.imgFile: // 点击文件
                // Same toggle for the photo and camera panel.
                if (ll_media.isShown()) {
                    ll_more_container.setVisibility(View.GONE);
                    editText.setFocusable(true);
                    // 按钮显示回话框
                    showEditext();
                } else {
                    // 按钮隐藏回话框
                    hideKeyboard();
                    showEditext();
                    showMedia();
                }
                break;
            case R.id.tvSend:
                // Text is sent only while the relation allows it: isFriend for one-to-one chats
                // and isGroupMenber for groups. Both flags can change through server answers,
                // system messages and listeners.
                if (type == 0) {
                    if (isFriend) {
                        sendText();
                    } else {
                        CommToast.showToast(context, "你们已经不是好友关系了");
                    }
                } else {
                    if (isGroupMenber) {
                        sendText();
                    } else {
                        CommToast.showToast(context, "你们已经不是群成员了");
                    }
                }
                break;
            case R.id.btn_send_photo: // 选择照片
                selectPhoto();
                break;
            case R.id.btn_camera:
                startCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the bar in text mode. The box and voice icon are visible, the voice bar is hidden, and
     * send or attachment is chosen by whether the box holds text. The list also scrolls to the
     * last row.
     */
    private void showEditext() {
        imgVoice.setVisibility(View.VISIBLE);
        imgKeyBorad.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);

        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocusFromTouch();
                editText.setFocusable(true);
            }
        }, 500);

        tvVoice.setVisibility(View.GONE);
        linearVoice.setVisibility(View.GONE);
        inputBar.setBackgroundColor(Color.parseColor("#DDDDDD"));

        if (editText.getText().toString().length() > 0) {
            tvSend.setVisibility(View.VISIBLE);
            imgFile.setVisibility(View.GONE);
        } else {
            tvSend.setVisibility(View.GONE);
            imgFile.setVisibility(View.VISIBLE);
        }

        if (list.size() > 1) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    /**
     * Puts the bar in voice mode. The hold-to-talk button and keyboard icon are shown, and the
     * text box is hidden.
     */
    private void showKeyBorad() {
        linearVoice.setVisibility(View.VISIBLE);
        imgVoice.setVisibility(View.GONE);
        imgKeyBorad.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        tvVoice.setVisibility(View.VISIBLE);
        inputBar.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Opens the gallery picker. The result comes back in onActivityResult under FOR_SELECT_PHOTO.
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FOR_SELECT_PHOTO);
    }

    /**
     * Opens the camera and asks it to write the picture to a new file in Constants.Show.IMAG_DIR,
     * creating the folder if needed. Without mounted external storage only a toast appears.
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                File mPhotoFile = new File(Constants.Show.IMAG_DIR);
                if (!mPhotoFile.exists()) {
                    mPhotoFile.mkdirs();
                }

                mStrPhotoPath = Constants.Show.IMAG_DIR + getFileName() + ".jgp";
                Log.e("path", "pic file path:" + mStrPhotoPath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mStrPhotoPath)));
                startActivityForResult(intent, FOR_START_CAMERA);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "启动失败：" + e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Returns a time stamp in the pattern "_yyyyMMdd_HHmmss". Two captures within the same second
     * get the same name.
     */
    private String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Chains the photo steps. A camera or gallery result opens ShowPhotoPreviewActivity, and the
     * preview's result is what sends the image. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "WL_DEBUG onActivityResult requestCode " + requestCode);
        if (resultCode == RESULT_OK) {
            if (FOR_START_CAMERA == requestCode) // 拍照完成后进入预览
            {
                if (mStrPhotoPath == null || mStrPhotoPath.length() == 0) {
                    Log.e("onActivityResult", "mStrPhotoPath null");
                    return;
                }
                File file = new File(mStrPhotoPath);
                if (null == file || !file.exists()) {
                    Log.e("onActivityResult", "mStrPhotoPath file not exists");
                    return;
                }
                Intent intent = new Intent(context, ShowPhotoPreviewActivity.class);
                intent.putExtra("photo_url", mStrPhotoPath);
                startActivityForResult(intent, FOR_PHOTO_PREVIEW);
            } else if (FOR_PHOTO_PREVIEW == requestCode) // 返回处理
            {
                if (data != null) {
                    boolean bOrg = data.getBooleanExtra("pic_org", false);
                    String filePath = data.getStringExtra("filePath");
                    Log.e("onActivityResult", "pic org:" + bOrg + ":" + filePath);
                    if (filePath != null) {
                        // The preview's "pic_org" flag picks the image level: 0 for the original
                        // picture, 1 otherwise.
                        if (bOrg) {
                            mPicLevel = 0;
                        } else {
                            mPicLevel = 1;
                        }
                        sendFile(filePath, TIMElemType.Image);
                    }
                }
            } else if (FOR_SELECT_PHOTO == requestCode) {
                String filePath = getPicPathFromData(data);
                if (filePath != null) {
                    Intent intent = new Intent(context,
                            ShowPhotoPreviewActivity.class);
                    intent.putExtra("photo_url", filePath);
                    startActivityForResult(intent, FOR_PHOTO_PREVIEW);
                }
            } else if (requestCode == SHOW_GROUP_INFO_REQUEST_CODE) {
                // Coming back from the group info screen with RESULT_OK empties the shown rows.
                list.clear();
                adapter.refreshData(list, sendUsers);
            }
        }
    }

    /**
     * Turns a picker result into a file path through the MediaStore DATA column. A result without
     * a Uri but with a "data" bitmap is first inserted into MediaStore to get one. Any failure in
     * the query returns null, and then nothing is previewed.
     */
    private String getPicPathFromData(Intent data) {
        String strRet = null;
        Uri uri = data.getData();
        if (uri == null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,
                    null));
        }

        ContentResolver resolver = getContentResolver();

        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            cursor = resolver.query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            strRet = cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(TAG, "FOR_SELECT_PHOTO Exception:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return strRet;
    }

    /**
     * Sends the trimmed text of the box. The box is cleared only in the send listener's onSuccess,
     * so a failed send leaves the text in place for another try.
     */
    private void sendText() {
        tvSend.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.show_chat_send_up));
        if (!Tools
                .hasNetwork(context)) {
            Toast.makeText(getBaseContext(), "网络不可用，请检查网络设置!", Toast.LENGTH_LONG)
                    .show();
        } else {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                CommToast.showToast(context, "不能发空消息");
            } else {
                IMData im = getIMData();
                MyTCManager.getInstance().sendTextMessage(conversation, im, text, sendingLstener);
            }
        }
    }

    /**
     * Sends face number key, which is the position tapped in the face grid.
     */
    private void sendFace(int key) {
        if (!Tools
                .hasNetwork(context)) {
            Toast.makeText(getBaseContext(), "网络不可用，请检查网络设置!", Toast.LENGTH_LONG)
                    .show();
        } else {
            IMData im = getIMData();
            MyTCManager.getInstance().sendFaceMessage(conversation, im, key, sendingLstener);
        }
    }

    /**
     * Image level passed to sendImageMessage, set from the preview result before each image send.
     */
    private int mPicLevel = 1;

    /**
     * Sends a sound, image or file from path. The file is read in full first, and an empty or
     * unreadable file sends nothing. Image sends only use the path, while sound and file sends
     * also pass the bytes.
     */
    private void sendFile(String path, TIMElemType imTYpe) {
        if (!Tools
                .hasNetwork(context)) {
            Toast.makeText(getBaseContext(), "网络不可用，请检查网络设置!", Toast.LENGTH_LONG)
                    .show();
        } else {
            if (path.length() == 0) {
                return;
            }
            byte[] fileData = getFileData(path);
            if (fileData != null) {
                try {
                    if (imTYpe == TIMElemType.Image) {
                        IMData im = getIMData();
                        MyTCManager.getInstance().sendImageMessage(conversation, im, path, mPicLevel, sendingLstener);
                    } else if (imTYpe == TIMElemType.Sound) {
                        IMData im = getIMData();
                        MyTCManager.getInstance().sendVoiceMessage(conversation, im, fileData, path, mPttRecordTime, sendingLstener);
                    } else if (imTYpe == TIMElemType.File) {
                        // Files over 28 * 1024 * 1024 = 29,360,128 bytes are refused with a toast.
                        if (fileData.length > 28 * 1024 * 1024) {
                            Toast.makeText(getBaseContext(), "文件超过28M,请选择其他文件!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            IMData im = getIMData();
                            MyTCManager.getInstance().sendFileMessage(conversation, im, path, fileData, sendingLstener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reads the whole file into one array. It returns null for an empty or missing file, since
     * File.length() is 0 for both, and null when the read fails. The stream is closed in every
     * case.
     */
    private byte[] getFileData(String path) {

        File f = new File(path);
        Log.e("sendPicture", "file len:" + f.length());
        byte[] fileData = null;
        if (f.length() == 0) {
            Log.e("sendPicture", "file empty!");
        } else {
            fileData = new byte[(int) f.length()];

            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(f));
                dis.readFully(fileData);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileData = null;
            } catch (IOException e) {
                e.printStackTrace();
                fileData = null;
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileData;
    }

    /**
     * Builds the sender data sent with every outgoing message. In groups the name is the local
     * remark when set, else the nickname, together with the group's id, name and icon. In
     * one-to-one chats the peer fields are empty strings.
     */
    private IMData getIMData() {
        IMData im = new IMData();
        if (type == 1) {
            String remark = User.getInstance().userInfo.getNickname();
            if (chatInfo != null) {
                if (!TextUtils.isEmpty(chatInfo.getRemark())) {
                    remark = chatInfo.getRemark();
                }
            }
            im.setNickName(remark);
            im.setIdentifier(User.getInstance().getUid());
            im.setIcon(User.getInstance().userInfo.getAvatar());
            im.setPeerIcon(sendUserInfo.getGroupInfo().getGroupIcon());
            im.setPeerNick(sendUserInfo.getGroupInfo().getGroupName());
            im.setPeerUid(sendUserInfo.getGroupInfo().getGroupId());
        } else {
            im.setNickName(User.getInstance().userInfo.getNickname());
            im.setIdentifier(User.getInstance().getUid());
            im.setIcon(User.getInstance().userInfo.getAvatar());
            im.setPeerNick("");
            im.setPeerIcon("");
            im.setPeerUid("");
        }
        return im;
    }

    /**
     * mPttFile is the current recording's temp file. mPttRecordTime holds the start time while
     * recording and the duration in seconds after a successful stop.
     */
    private File mPttFile;
    private long mPttRecordTime = 0;
    private MediaRecorder mRecorder = null;
    private boolean isStartRecording = false;
    /**
     * Handles live message batches. Ordinary messages are passed on to refrusList, and messages
     * from the system sender can change the membership or friend flags. Returning false comes from
     * the MessageListener contract, and its meaning is set by MyTCManager.
     */
    private MessageListener listener = new MessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msg) {
            List<TIMMessage> msgs = new ArrayList<TIMMessage>();
            for (TIMMessage message : msg) {
                if (!"DYW_SYSTEM".equals(message.getSender())) {
                    msgs.add(message);
                } else {
                    try {
                        // A parsed system message never becomes a row. Being removed from a group
                        // clears isGroupMenber and shows a dialog once, whose confirm button
                        // closes the screen. A cancelled relation clears isFriend in one-to-one
                        // chats.
                        SystemMessage sys = JsonParseUtils.parserSystemMessage(message);
                        if (sys != null) {
                            switch (sys.getType()) {
                                case SystemMessage.Remove_Group: // 被移出群聊
                                    if (type == 1) {
                                        isGroupMenber = false;
                                        if (dialogRemoveGroup == null) {
                                            dialogRemoveGroup = MyDialog.getInstance().ShowToasSingleDialog(context, "您被踢出群聊",
                                                    "确认", new MyDialog.OnDialogClickListener() {
                                                        @Override
                                                        public void onOtherClickListener(View v) {
                                                            if (null != dialogRemoveGroup && dialogRemoveGroup.isShowing()) {
                                                                dialogRemoveGroup.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void onLeftClickListener(View v) {
                                                            if (null != dialogRemoveGroup && dialogRemoveGroup.isShowing()) {
                                                                dialogRemoveGroup.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void onRightClickListener(View v) {
                                                            if (null != dialogRemoveGroup && dialogRemoveGroup.isShowing()) {
                                                                dialogRemoveGroup.dismiss();
                                                            }
                                                            ScreenSwitch.finish(context);
                                                        }
                                                    });
                                            if (null != dialogRemoveGroup && !dialogRemoveGroup.isShowing()) {
                                                dialogRemoveGroup.show();
                                            }
                                        }
                                    }
                                    break;
                                case SystemMessage.Cancel_Attrntion: // 好友关系解除
                                    if (type == 0) {
                                        isFriend = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Parsed, unparseable and null-parsed system messages are all skipped.
                            continue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    continue;
                }
            }
            // Live messages are appended to the existing rows, not used to replace them.
            if (msgs.size() != 0)
                refrusList(false, msgs);
            return false;
        }
    };

    /**
     * Receives the outcome of every send started here or by reSend. It also keeps
     * TMMessageManager's conversation lists showing the latest message.
     */
    private SendMessageStatusListener sendingLstener = new SendMessageStatusListener() {
        @Override
        public void onSending(TIMMessage msg) {
            // The row appears as soon as sending starts. onSuccess and onError only refresh it.
            addnewmessage(msg);
        }

        @Override
        public void onSuccess(final TIMMessage msg) {
            // Decides whether to jump to the bottom by comparing the last visible position with
            // the adapter count.
            boolean isGoLoats = false;
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount()) {
                isGoLoats = true;
            }
            // Clearing the box after any successful send also clears text left over from a face or
            // media send.
            editText.getText().clear();
            adapter.refreshData(list, sendUsers);
            if (isGoLoats) {
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
            // 对于list进行刷新操作
            ShowConversation conver = getNewConversation(msg);
            // For groups the conversation's summary in groupList is replaced by one built from the
            // sent message.
            if (type == 1) {
                for (ShowConversation con : TMMessageManager.groupList) {
                    if (conver.getOnlyId().equals(con.getOnlyId())) {
                        TMMessageManager.groupList.remove(con);
                        break;
                    }
                }
                TMMessageManager.groupList.add(conver);
            } else {
                TIMElem elem = null;
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem timElem = msg.getElement(i);
                    if (timElem.getType() != TIMElemType.Custom) {
                        elem = timElem;
                    }
                }
                if (elem != null) {
                    // After a one-to-one voice message is sent, its temp recording is marked for
                    // deletion when the process ends.
                    if (elem.getType() == TIMElemType.Sound) {
                        TIMSoundElem soundElem = (TIMSoundElem) elem;
                        String path = soundElem.getPath();
                        File file = new File(path);
                        if (file.exists()) {
                            file.deleteOnExit();
                        }
                    }
                    for (ShowConversation con : TMMessageManager.singleList) {
                        if (conver.getOnlyId().equals(con.getOnlyId())) {
                            TMMessageManager.singleList.remove(con);
                            break;
                        }
                    }
                    // If the conversation is pinned in TMMessageManager.stickList, the new summary
                    // keeps its pin time.
                    Stick stick = Stick.containsKey(TMMessageManager.stickList, conver.getId());
                    if (stick != null) {
                        long time = stick.getStickTime();
                        conver.setStickTime(time);
                    }
                    // A one-to-one message without any non-Custom element leaves singleList
                    // unchanged.
                    TMMessageManager.singleList.add(conver);
                }
            }
        }

        @Override
        public void onError(TIMMessage msg, int error, String desc) {
            // Error 10007 clears isGroupMenber and deletes the failed message. Error 10010 also
            // clears the flag but keeps the message. Every other error only shows a toast.
            switch (error) {
                case 10007:
                    CommToast.showToast(context, "您已经不再当前群中");
                    isGroupMenber = false;
                    MyTCManager.getInstance().deMessage(msg);
                    break;
                case 10010:
                    CommToast.showToast(context, "当前群已经解散");
                    isGroupMenber = false;
                    break;
                default:
                    CommToast.showToast(context, "消息发送失败");
                    break;
            }
            adapter.refreshData(list, sendUsers);
            if (list.size() > 1) {
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
        }
    };

    /**
     * Gets transient audio focus, creates a temp file and starts the recorder. The recorder is
     * built and prepared only when none exists, and stopRecording releases and clears it each
     * time. Start failures are only logged, but the start time has already been set by then.
     */
    private void startRecording() {
        requestAudioFocus();
        try {
            mPttFile = File.createTempFile("record_tmp" + System.currentTimeMillis(), ".mp3");
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setOutputFile(mPttFile.getAbsolutePath());
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mRecorder.setPreviewDisplay(null);
                mRecorder.prepare();
            }
            // Holds the start time. stopRecording turns it into the duration.
            mPttRecordTime = System.currentTimeMillis();
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stopRecording();
                    Toast.makeText(getBaseContext(), "录音发生错误:" + what, Toast.LENGTH_SHORT).show();
                }
            });
            mRecorder.start();
        } catch (IOException e) {
            Log.e(TAG, "start record error" + e.getMessage());
            e.printStackTrace();
        }catch (Exception e){
            Log.e(TAG, "start record error2" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the recorder and turns the start time into whole seconds. For example, a
     * 3,400 ms clip becomes 3 and returns true, while 800 ms shows a "too short" toast and returns
     * false. A failed stop releases the recorder and returns false.
     */
    private boolean stopRecording() {
        abandonAudioFocus();
        if (null != mRecorder) {
            mRecorder.setOnErrorListener(null);
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop Record error:" + e.getMessage());
                mRecorder.release();
                mRecorder = null;
                return false;
            } catch (Exception e) {
                Log.e(TAG, "stop Record Exception:" + e.getMessage());
                mRecorder.release();
                mRecorder = null;
                return false;
            }
            mRecorder.release();
            mRecorder = null;
        }
        // This runs even when no recorder exists, measuring from whatever start time is held.
        mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
        if (mPttRecordTime < 1000) {
            Toast.makeText(this, "录音时间太短!", Toast.LENGTH_SHORT).show();
            return false;
        }
        Log.d(TAG, "time:" + SystemClock.elapsedRealtime());
        mPttRecordTime = mPttRecordTime / 1000;
        return true;

    }

    /**
     * Leaving the screen stops the sensor and stops and releases the adapter's shared voice
     * player, so playback does not go on in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        abandonAudioFocus();
        mSensorManager.unregisterListener(this);
        if (ShowChatAdapter.mPlayer != null) {
            ShowChatAdapter.mPlayer.stop();
            ShowChatAdapter.mPlayer.release();
            ShowChatAdapter.mPlayer = null;
            abandonAudioFocus();
        }

    }

    @Override
    protected void onResume() {
        // The sensor listener registered here is removed again in onPause.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    /**
     * Wraps a sent or sending message as a row with the same id rules as refrusList. It does not
     * add the row to any list.
     */
    private ShowConversation getNewConversation(TIMMessage msg) {
        ShowConversation conver = new ShowConversation();
        String peer = msg.getConversation().getPeer();
        String id = "groupId";
        conver.setOnlyId(peer);
        switch (type) {
            case 0:
                id = conversation.getPeer();
                conver.setbGroupMsg(0);
                break;
            case 1:
                id = "groupId";
                conver.setbGroupMsg(1);
                break;
        }
        conver.setId(id);
        conver.setMessage(msg);
        return conver;
    }

    private ShowPrivateGroup group;
    public boolean isFriend = true;
    public boolean isGroupMenber = true;
    /**
     * Display profiles keyed by IM identifier: the peer, the current user, and group senders as
     * their messages are read. The adapter receives this map on every refresh.
     */
    private SimpleArrayMap<String, SendUserInfo> sendUsers = new SimpleArrayMap<String, SendUserInfo>();

    /**
     * Handles the answers to the two requests made in initAll. Each answer is used only while the
     * screen is alive, the call succeeded, and the parsed "error" is "0". A JSON parse error is
     * logged and the current state is kept.
     */
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {

        super.response(isSuccess, rc, rt);
        try {
            if (!isDestroy && rt != null && isSuccess) {
                if (rc.url.equals(URLConstant.PRIVATE_CHAT)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getPrivateChatInfo(rt.responseData.toString().trim());
                    String code = map.get("error") + "";
                    String message = map.get("message") + "";
                    if (code.equals("0")) {
                        chat = (ShowPrivateChat) map.get("chat");
                        if (chat != null) {
                            String remark = chat.getRemark();
                            String nick = chat.getNickname();
                            // An empty remark falls back to the peer's nickname. The chosen name
                            // then becomes the title and the peer's sendUsers name, and is also
                            // stored in the local database.
                            if (TextUtils.isEmpty(remark)) {
                                remark = nick;
                            }
                            otherSender.getChatInfo().setSendName(remark);
                            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                            dao.updateChatInfo(new DBChatSingleinfo(otherSender.getChatInfo().getSendUid(), peer, remark, otherSender.getChatInfo().getSendIcon()));
                            sendUsers.put(peer, otherSender);
                            tv_dec.setText(remark);
                            // Only a relationship value of 3 keeps sending allowed in one-to-one
                            // chats.
                            isFriend = chat.getRelationship() == 3 ? true : false;
                        }
                    }
                } else if (rc.url.equals(URLConstant.PRIVATE_GROUP)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getPrivateGroupInfo(rt.responseData.toString().trim());
                    String code = map.get("error") + "";
                    String message = map.get("message") + "";
                    if (code.equals("0")) {
                        group = (ShowPrivateGroup) map.get("group");
                        if (group != null) {
                            String remark = group.getRemark();
                            String groupName = group.getGroupName();
                            String groupIcon = group.getGroupIcon();
                            // The server's group name and icon replace those from the intent
                            // extra. The current user's entry, when present, gets the same values
                            // plus their remark.
                            sendUserInfo.getGroupInfo().setGroupName(groupName);
                            sendUserInfo.getGroupInfo().setGroupIcon(groupIcon);
                            sendUsers.put(peer, sendUserInfo);

                            if (TextUtils.isEmpty(remark)) {
                                // Without a group remark, the current user's nickname is used as
                                // their name in this group.
                                remark = User.getInstance().userInfo.getNickname();
                            }
                            SendUserInfo info = null;
                            if (sendUsers.containsKey(User.getInstance().getImIdentifier())) {
                                info = sendUsers.get(User.getInstance().getImIdentifier());
                            }
                            if (info != null) {
                                info.getChatInfo().setSendName(remark);
                                info.getGroupInfo().setGroupName(groupName);
                                info.getGroupInfo().setGroupIcon(groupIcon);
                                ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                                dao.updateGroupInfo(new DBGroupinfo(group.getGroupId(), remark, group.getGroupName(), group.getGroupIcon()));
                                sendUsers.put(User.getInstance().getImIdentifier(), info);
                            }
                            tv_dec.setText(group.getGroupName() + "(" + group.getGroupNum() + ")");
                            // A role of 0 marks the user as no longer a member. This blocks
                            // sending and the group info icon, and a dialog with the server's tips
                            // is shown once. Confirming it removes the conversation and closes the
                            // screen.
                            isGroupMenber = group.getRole() == 0 ? false : true;
                            adapter.refreshData(list, sendUsers);
                            if (!isGroupMenber) {
                                String reason = group.getTips();
                                if (dialogNotInGroup == null) {
                                    dialogNotInGroup = MyDialog.getInstance().ShowToasSingleDialog(context, reason, "确认", new MyDialog.OnDialogClickListener() {
                                        @Override
                                        public void onOtherClickListener(View v) {
                                            if (null != dialogNotInGroup && dialogNotInGroup.isShowing()) {
                                                dialogNotInGroup.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onLeftClickListener(View v) {
                                            if (null != dialogNotInGroup && dialogNotInGroup.isShowing()) {
                                                dialogNotInGroup.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onRightClickListener(View v) {
                                            if (null != dialogNotInGroup && dialogNotInGroup.isShowing()) {
                                                dialogNotInGroup.dismiss();
                                            }
                                            TMMessageManager.removeErrorConversation(1, group.getGroupId());
                                            ScreenSwitch.finish(context);
                                        }
                                    });
                                    if (null != dialogNotInGroup && !dialogNotInGroup.isShowing()) {
                                        dialogNotInGroup.show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Loger.e("JSONException", e.toString());
        }
    }

    /**
     * Collapses the panels whenever the root layout loses more height than 100 pixels plus the
     * system bar height. For example, a 1920 root view with a 1100 layout and a 150 top bar gives
     * 670, which passes with a 75-pixel bar.
     */
    public void setListenerToRootView() {
        final View activityRootView = root_layout;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int actionHeight = (int) getResources().getDimension(R.dimen.activity_main_top_height);
                int heightDiff = activityRootView.getRootView().getHeight()
                        - (activityRootView.getHeight() + actionHeight);
                int HeightCaution = 100;
                HeightCaution += Tools.getSystemBarHeight(ShowChatActivity.this.context);
                if (heightDiff > HeightCaution) {
                    revertState();
                    linearVoice.setVisibility(View.GONE);
                    if (list.size() > 1) {
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Hides the face and media panels together with their container.
     */
    private void revertState() {
        ll_more_container.setVisibility(View.GONE);
        ll_media.setVisibility(View.GONE);
        ll_emojis.setVisibility(View.GONE);
    }

    /**
     * Opens the media panel and closes the face panel. The scroll to the bottom is posted so it
     * runs after the container has taken its space.
     */
    private void showMedia() {
        ll_emojis.setVisibility(View.GONE);
        ll_more_container.setVisibility(View.VISIBLE);
        ll_media.setVisibility(View.VISIBLE);
        if (list.size() > 1) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    private void showFace() {
        ll_media.setVisibility(View.GONE);
        ll_more_container.setVisibility(View.VISIBLE);
        ll_emojis.setVisibility(View.VISIBLE);
        if (list.size() > 1) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window. Nothing happens without a focused
     * view or when the window's input mode is SOFT_INPUT_STATE_HIDDEN.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void comparatorList(List<ShowConversation> list) {
        // 排序
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShowConversation a1 = (ShowConversation) o1;
                ShowConversation a2 = (ShowConversation) o2;
                int ret = 0;
                if (a1.getMessage().timestamp() < a2.getMessage().timestamp()) {
                    ret = -1;
                } else if (a1.getMessage().timestamp() == a2.getMessage().timestamp()) {
                    ret = 0;
                } else if (a1.getMessage().timestamp() > a2.getMessage().timestamp()) {
                    ret = 1;
                }
                return ret;
            }
        };
        Collections.sort(list, comp);
    }

    /**
     * Sorts list in place by ascending timestamp and returns that same list. Collections.sort is
     * stable, so messages with equal timestamps keep their order.
     */
    private List<TIMMessage> comparatorMessageList(List<TIMMessage> list) {
        if (list.size() > 1) {
            // 排序
            Comparator comp = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    TIMMessage a1 = (TIMMessage) o1;
                    TIMMessage a2 = (TIMMessage) o2;
                    int ret = 0;
                    if (a1.timestamp() < a2.timestamp()) {
                        ret = -1;
                    } else if (a1.timestamp() == a2.timestamp()) {
                        ret = 0;
                    } else if (a1.timestamp() > a2.timestamp()) {
                        ret = 1;
                    }
                    return ret;
                }
            };
            Collections.sort(list, comp);
        }
        return list;
    }

    @Override
    public void reLoad() {

    }

    /**
     * Removes the three listeners added during setup, dismisses any dialog still showing and
     * unregisters the headset receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyTCManager.getInstance().removeMessageListener(listener);
        ShowModifyRelationManager.getInstance().removeListener(modifyListener);
        GroupChatManager.getInstance().removeListener(groupListener);
        context = null;
        if (null != dialogRemoveGroup && dialogRemoveGroup.isShowing()) {
            dialogRemoveGroup.dismiss();
            dialogRemoveGroup = null;
        }
        if (null != dialogNotInGroup && dialogNotInGroup.isShowing()) {
            dialogNotInGroup.dismiss();
            dialogNotInGroup = null;
        }

        abandonAudioFocus();
        if (myNoisyAudioStreamReceiver != null) {
            unregisterReceiver(myNoisyAudioStreamReceiver);
            myNoisyAudioStreamReceiver = null;
        }
    }

	/* ##########pull to refresh########### */

    @Override
    public void onRefresh() {
        // A pull reloads the whole window with one more page of 20, as getLocationMessage counts
        // it from page.
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reacts to relation changes made elsewhere in the app. In one-to-one chats, blacklisting the
     * peer or a relationship other than 3 stops text sending here.
     */
    private ShowModifyRelationManager.ModifyListener modifyListener = new ShowModifyRelationManager.ModifyListener() {
        @Override
        public void addBlacklist(String id, boolean isBlackList) {
            if (type == 0) {
                if (otherSender.getChatInfo().getSendUid().equals(id) && isBlackList) {
                    isFriend = false;
                }
            }
        }

        @Override
        public void modifyRelationShip(String id, int relationShip) {
            if (type == 0) {
                if (otherSender.getChatInfo().getSendUid().equals(id)) {
                    isFriend = (relationShip == 3 ? true : false);
                }
            }
        }

        @Override
        public void modifyRemark(String id, String newRemark) {
            // An empty new remark falls back to the peer's nickname from the server answer in
            // one-to-one chats, or to the user's own nickname in groups.
            if (TextUtils.isEmpty(newRemark)) {
                if (type == 0) {
                    newRemark = chat.getNickname();
                } else {
                    newRemark = User.getInstance().userInfo.getNickname();
                }
            }
            if (type == 0) {
                if (otherSender.getChatInfo().getSendUid().equals(id)) {
                    tv_dec.setText(newRemark);
                    otherSender.getChatInfo().setSendName(newRemark);
                    ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                    dao.updateChatInfo(new DBChatSingleinfo(id, peer, newRemark, otherSender.getChatInfo().getSendIcon()));
                    sendUsers.put(peer, otherSender);
                }
            } else {
                // In groups only a change to the current user's own remark is stored, and the
                // title is not changed.
                if (id.equals(User.getInstance().getUid())) {
                    ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                    dao.updateGroupInfo(new DBGroupinfo(peer, newRemark, sendUserInfo.getGroupInfo().getGroupName(), sendUserInfo.getGroupInfo().getGroupIcon()));
                    if (chatInfo != null) {
                        chatInfo.setRemark(newRemark);
                    }
                }
            }
        }
    };

    /**
     * Catches a press on the send button before the views do. The button switches to its pressed
     * image, and its click fires 100 ms later so that image can be seen. Returning false keeps the
     * press from reaching the view tree.
     */
    @Override
    @TargetApi(15)
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN && tvSend.isShown()) {
            int[] location = new int[]{0, 0};
            tvSend.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            int left = location[0], top = location[1];
            int bottom = top + tvSend.getHeight();
            int right = left + tvSend.getWidth();
            if (ev.getX() >= left && ev.getX() <= right && ev.getY() >= top && ev.getY() <= bottom) {
                // 处理点击事件
                Loger.e("tvSend", "点击按钮");
                tvSend.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.show_chat_send_down));
                tvSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.callOnClick();
                    }
                }, 100);
                ret = false;
            } else {
                ret = super.dispatchTouchEvent(ev);
            }
        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Applies group events to the open group chat. Each handler checks that type is 1 and that the
     * group id matches peer.
     */
    private GroupChatManager.GroupListener groupListener = new GroupChatManager.GroupListener() {
        @Override
        public void eixtGroup(String uid, String groupId) {
            if (type == 1) {
                if (groupId.equals(peer)) {
                    if (uid.equals(User.getInstance().getUid())) {
                        isGroupMenber = false;
                        ScreenSwitch.finish(context);
                    }
                }
            }
        }

        @Override
        public void modifyGroupRemark(String uid, String groupId, String remark) {
            if (type == 1) {
                if (uid.equals(User.getInstance().getUid())) {
                    if (peer.equals(groupId)) {
                        if (!TextUtils.isEmpty(remark)) {
                            SendUserInfo info = null;
                            if (sendUsers.containsKey(User.getInstance().getImIdentifier())) {
                                info = sendUsers.get(User.getInstance().getImIdentifier());
                            }
                            info.getChatInfo().setSendName(remark);
                            if (chatInfo != null) {
                                chatInfo.setRemark(remark);
                            }
                            sendUsers.put(User.getInstance().getImIdentifier(), info);
                            adapter.refreshData(list, sendUsers);
                        }

                    }
                }
            }
        }

        @Override
        public void modifyGroupName(String uid, String groupId, String newName) {
            if (type == 1) {
                if (uid.equals(User.getInstance().getUid())) {
                    if (peer.equals(groupId)) {
                        sendUserInfo.getGroupInfo().setGroupName(newName);
                        iniTitle();
                    }
                }
            }
        }

        @Override
        public void clearChatMessage(String groupId) {
            if (type == 1) {
                if (groupId.equals(peer)) {
                    list.clear();
                    adapter.refreshData(list, sendUsers);
                }
            }
        }

        @Override
        public void groupMenberChange(String groupId, int number) {
            if (type == 1) {
                if (groupId.equals(peer)) {
                    tv_dec.setText(sendUserInfo.getGroupInfo().getGroupName() + "(" + number + ")");
                }
            }

        }
    };

    private AudioManager audioManager;// 音频管理器
    private HeadsetPlugReceiver myNoisyAudioStreamReceiver;
    private Sensor mSensor;
    private SensorManager mSensorManager;

    /**
     * Routes voice playback while the adapter's player exists. With a wired headset nothing
     * changes. A far reading, at or above the sensor's maximum range, uses the speaker, and a near
     * reading, as with the phone at the ear, switches to earpiece in-call mode.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (ShowChatAdapter.mPlayer != null) {
            float range = event.values[0];
            if (mSensor != null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                }
                if (audioManager.isWiredHeadsetOn()) {
                    Log.e("onSensorChanged", "插入耳机了");
                } else if (range >= mSensor.getMaximumRange()) {
                    Log.e("onSensorChanged", "MODE_NORMAL");
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    Log.e("onSensorChanged", "MODE_IN_CALL");
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                            AudioManager.ROUTE_ALL);
                    this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 耳机插入广播接受者
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShowChatAdapter.mPlayer != null) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                }
            }

        }
    }

    /**
     * Makes sure the popup is measured only on the first pre-draw of each setup.
     */
    private boolean hasMeasured;
    private FrameLayout.LayoutParams frameLayoutParams;

    //获取焦点改变时侦听器
    public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public int voice;

        @Override
        public void onAudioFocusChange(int focusChange) {

            Log.e("AudioManager", "focusChange= " + focusChange);
        }
    };


    /**
     * Asks for transient focus on the music stream before recording. The result is only logged, so
     * recording goes ahead even when focus is refused.
     */
    public void requestAudioFocus() {

        if (Build.VERSION.SDK_INT > 7) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            if (null != audioManager) {
                // Request audio focus for play back  获取焦点
                int result = audioManager.requestAudioFocus(mAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.d("AudioManager", "Successfull to request audioFocus listener");
                } else {
                    Log.d("AudioManager", "Failure to request focus listener");
                }

            }
        }

    }

    /**
     * Called on stop, pause and destroy. It does nothing until an AudioManager has been obtained.
     */
    public void abandonAudioFocus() {
        Log.e("AudioManager", "放弃焦点");
        if (Build.VERSION.SDK_INT > 7) {
            if (null != audioManager) {
                audioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
        }

    }

}
