/*
 * Shows the group conversations held in TMMessageManager.groupList as a sliding list where each
 * row can be opened, pinned or unpinned, or deleted. onCreate closes the screen at once when
 * ShowFriendFragment.fragment or the shared group list is null. Otherwise it builds the views and
 * registers a group listener and a message listener, which onDestroy removes. Every redraw goes
 * through initData: it sorts the shared list in place, reloads local remarks for each row's peer
 * with initDB, and passes both to the adapter. Pin and delete actions turn adapter clicks off,
 * wait 500 ms, and then refresh only if this screen is still in front.
 */
package com.pelriria.showActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.LoginActivity;
import com.pelriria.adapter.GroupListAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.GroupChatManager;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.Stick;
import com.pelriria.bean.SystemMessage;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.fragment.ShowFriendFragment;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.roamer.slidelistview.SlideItemListener;
import com.roamer.slidelistview.SlideListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示群聊
 */
public class ShowGroupListActivity extends LoadActivity implements XListView.IXListViewListener {
    /**
     * Static handle to the live instance, set in onCreate and set back to null in onDestroy. It is
     * the Context passed to the adapter, to screen switches and to the front-activity check.
     */
    public static ShowGroupListActivity context;

    /**
     * 组件
     */

    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_dec;
    private ImageView image;
    private SlideListView listview;
    private ImageView img_add;
    /**
     * After onCreate and each initData this points to the same list object as
     * TMMessageManager.groupList, so a removal from the shared list also removes the row here.
     */
    private List<ShowConversation> list = new ArrayList<ShowConversation>();

    /**
     * 适配器
     */
    private GroupListAdapter adapter;

    /**
     * 本地记录的历史消息
     */
    private SimpleArrayMap<String, HistoryRemark> historyMap = new SimpleArrayMap<String, HistoryRemark>();

    /**
     * 群聊监听
     */
    private GroupChatManager.GroupListener groupListener = new GroupChatManager.GroupListener() {
        // Removes the first row whose conversation peer equals the left group's id. deleteItem
        // takes it out of the shared list, so the loop stops after one match.
        @Override
        public void eixtGroup(String uid, String groupId) {
            for (int i = 0; i < list.size(); i++) {
                TIMConversation conversation = list.get(i).getMessage().getConversation();
                if (conversation.getPeer().equals(groupId)) {
                    deleteItem(i);
                    break;
                }
            }
        }

        @Override
        public void groupMenberChange(String groupId, int newMenberCount) {

        }

        // Reloads remarks from the local database and redraws in the current order without sorting
        // again.
        @Override
        public void modifyGroupRemark(String uid, String groupId, String remark) {
            initDB();
            adapter.refrushData(list, historyMap);
        }

        // Handled the same way as a remark change: remarks are reloaded and the rows redrawn.
        @Override
        public void modifyGroupName(String uid, String groupId, String newName) {
            initDB();
            adapter.refrushData(list, historyMap);
        }

        // Deletes the whole conversation row whose peer matches the chat id, through the same path
        // as a swipe delete.
        @Override
        public void clearChatMessage(String chatId) {
            for (int i = 0; i < list.size(); i++) {
                TIMConversation conversation = list.get(i).getMessage().getConversation();
                if (conversation.getPeer().equals(chatId)) {
                    deleteItem(i);
                    break;
                }
            }
        }
    };

    /**
     * 全局监听
     */
    private MessageListener listener = new MessageListener() {
        // Only messages from the system sender are parsed. A Remove_Group notice sorts and redraws
        // the list through initData. Parse errors skip that message, and false is returned
        // whatever arrives.
        public boolean onNewMessages(List<TIMMessage> list) {
            List<ShowConversation> array = new ArrayList<ShowConversation>();
            for (TIMMessage message : list) {
                if ("DYW_SYSTEM".equals(message.getSender())) {
                    try {
                        SystemMessage sys = JsonParseUtils.parserSystemMessage(message);
                        if (sys != null) {
                            switch (sys.getType()) {
                                case SystemMessage.Remove_Group:
                                    //群成员改变通知
                                    ShowGroupListActivity.this.initData();
                                    break;

                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败的系统消息直接跳过
                    }
                }
            }
            return false;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_group_list, R.layout.show_chat_top);
        hide();
        context = this;
        // With no friend fragment or no shared group list there is nothing to show, so the screen
        // closes before any view or listener is set up.
        if (ShowFriendFragment.fragment == null || TMMessageManager.groupList == null) {
            ScreenSwitch.finish(context);
            return;
        }
        // Shares the manager's list object, so the adapter, the listeners and initData all work on
        // one list.
        list = TMMessageManager.groupList;
        initHader();
        initView();
        // Listeners are added only after initView, because their callbacks use adapter and
        // listview.
        GroupChatManager.getInstance().addListener(groupListener);
        MyTCManager.getInstance().addMessageListener(listener);
    }

    /**
     * 获取本地备注
     */
    private void initDB() {
        // Remarks are looked up only when a user id is set; otherwise historyMap keeps its
        // previous value. The DAO is opened for that user id and queried with the peer id of every
        // row.
        if (!TextUtils.isEmpty(User.getInstance().getUid())) {
            List<String> groupList = new ArrayList<String>();
            for (ShowConversation showConversation : list) {
                groupList.add(showConversation.getMessage().getConversation().getPeer());
            }
            historyMap = ChatMessageDao.getChatMessageDao("" + User.getInstance().getUid()).getHistoryListRemark(null, groupList);
        }
    }


    protected void onResume() {
        super.onResume();
        // Sorts and redraws each time the screen returns to the front, so changes made in a chat
        // opened from here appear.
        initData();
    }


    private void initView() {
        listview = (SlideListView) findViewById(R.id.xListView);
        // The adapter receives the list and remark map as they are now; later changes reach it
        // through refrushData.
        adapter = new GroupListAdapter(context, list, historyMap, new OnSlidingClickListener() {
            @Override
            public void onClick(int position, SendUserInfo sendUserInfo) {
                // The tapped row's peer id becomes the chat id handed to the chat screen.
                String chatId = list.get(position).getMessage().getConversation().getPeer();
                list.get(position).getOnlyId();
                TIMConversationType type = list.get(position).getMessage().getConversation().getType();
                // C2C maps to 0 and Group maps to 1; any other conversation type keeps 0.
                int chatType = 0;
                switch (type) {
                    case C2C:
                        chatType = 0;
                        break;
                    case Group:
                        chatType = 1;
                        break;
                }
                ActivityManager.goToChatActivity(context, chatId, chatType, false, sendUserInfo);
            }

            @Override
            public void onCancel(final int position) {
                // A stick time of 0 means the row is not pinned. Pinning stamps the current time
                // and adds a Stick only when none exists for the row's id. Unpinning resets the
                // time to 0 and removes the matching Stick if there is one. The row is read from
                // TMMessageManager.groupList by position, which is the same object as list.
                ShowConversation selectItem = TMMessageManager.groupList.get(position);
                if (selectItem.getStickTime() == 0) {//判断是否是置顶
                    //不是置顶就置顶
                    //设置置顶时间
                    long stickTime = System.currentTimeMillis() ;
                    selectItem.setStickTime(stickTime);
                    Stick findStick = Stick.containsKey(TMMessageManager.stickList, selectItem.getOnlyId());
                    if (findStick == null) {//置顶列表中还没有这条记录
                        Stick stick = new Stick(selectItem.getOnlyId(), stickTime);
                        TMMessageManager.stickList.add(stick);
                    }
                } else {
                    //如果是就取消置顶
                    selectItem.setStickTime(0);
                    Stick findStick = Stick.containsKey(TMMessageManager.stickList, selectItem.getOnlyId());
                    if (findStick != null) {//说明是原本就置顶的
                        TMMessageManager.stickList.remove(findStick);
                    }
                }
                try {
                    // The whole stick list is saved before the UI changes. If saving throws
                    // IOException, the row stays open and no refresh is scheduled, but the
                    // in-memory pin change remains.
                    HistoryUtil.saveSticksMessage(context, TMMessageManager.stickList);
                    listview.hideRightOrLeft();
                    // Clicks stay off until the refresh 500 ms later sorts the list again, so a
                    // tap cannot act on a position that is about to move.
                    adapter.canClick(false);
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refrushView();
                            adapter.canClick(true);
                        }
                    }, 500);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDelete(int position) {
                listview.hideRightOrLeft();
                deleteItem(position);

            }

        });
        listview.setSlideItemListener(new SlideItemListener() {
            @Override
            public void onOpend(int position, boolean isOpenLeft) {

            }

            @Override
            public void onClosed(int position, boolean isOpenLeft) {

            }
        });
        listview.setXListViewListener(this);
        listview.setAutoLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setNoMore();
        listview.setAdapter(adapter);
    }

    /**
     * 删除一项对话
     *
     * @param position
     */
    private void deleteItem(int position) {
        // The conversation is deleted through MyTCManager first. Only when that reports success
        // does the code remove the row from the shared list, delete the group's local messages,
        // drop its entry from simpleMap and mark it read. The delayed refresh runs in both cases.
        ShowConversation showConversation = list.get(position);
        boolean isDelete = MyTCManager.getInstance().deleteConversation(
                MyTCManager.getTCMananger(),
                showConversation.getMessage().getConversation().getType(),
                showConversation.getMessage().getConversation().getPeer());
        if (isDelete) {
            TMMessageManager.groupList.remove(showConversation);
            MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(),
                    TIMConversationType.Group,
                    showConversation.getMessage().getConversation().getPeer(), null);
            TMMessageManager.simpleMap.onDelete(showConversation.getMessage().getConversation().getPeer());
            showConversation.getMessage().getConversation().setReadMessage();
        }
        adapter.canClick(false);
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                refrushView();
                adapter.canClick(true);
            }
        }, 500);
    }

    private void initHader() {
        // 组件初始化
        tv_dec = (TextView) findViewById(R.id.tv_dec);

        // Title shown in the top bar for this list.
        tv_dec.setText("群消息");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        image.setVisibility(View.GONE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.switchActivity(context, LoginActivity.class, null);
                ScreenSwitch.switchActivity(context, LoginActivity.class, null);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("onActivityResult", " ShowGroupListActivity  requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the back button is handled; initHader registers this activity as its click
            // listener.
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void reLoad() {

    }

    /**
     * 刷新界面
     */
    public void refrushView() {
        // Refreshes only while this class is the front activity, so runnables that fire after
        // another screen has opened do nothing. onResume then redraws when the user comes back.
        if (Tools.isFrontActivity(context, getClass().getName())) {
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both sorts run in place on the shared list, the pin sort last, before the list reference
        // and remarks are refreshed.
        TMMessageManager.comparatorList(TMMessageManager.groupList);
        TMMessageManager.comparatorListByStick(TMMessageManager.groupList);
        list = TMMessageManager.groupList;
        initDB();
        adapter.refrushData(list, historyMap);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners and clears the static handle, so manager callbacks stop reaching
        // the closed screen.
        GroupChatManager.getInstance().removeListener(groupListener);//移除监听
        MyTCManager.getInstance().removeMessageListener(listener);
        context = null;
    }

}
