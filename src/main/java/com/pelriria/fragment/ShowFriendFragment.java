package com.pelriria.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.adapter.SlideAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.Stick;
import com.pelriria.bean.SystemMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.interfaces.ShowDeleteLocationMessageListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.showActivity.ShowChoseFriendsActivity;
import com.pelriria.showActivity.ShowGroupListActivity;
import com.pelriria.showActivity.Show_FindFriendActivity;
import com.pelriria.showActivity.Show_FollowAndFansActivity;
import com.pelriria.showActivity.Show_GroupActivity;
import com.pelriria.showActivity.Show_ShowFriendActivity;
import com.pelriria.showActivity.Show_SystemMessageActivity;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;
import com.pelriria.utils.UtilSharedPreference;
import com.roamer.slidelistview.SlideItemListener;
import com.roamer.slidelistview.SlideListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Message list tab. singleList holds the rows that are shown: one per single chat (bGroupMsg 0),
 * one shared row for all groups with id "groupId" (1), and one system row with id "DYW_SYSTEM"
 * (2). groupList holds one entry per group conversation behind the shared row. Both lists are
 * statics in TMMessageManager.
 */
public class ShowFriendFragment extends LoadFragment implements XListView.IXListViewListener{

    public static final int CHATTYPE_C2C = 0;
    public static final int CHATTYPE_GROUP = 1;

    public FragmentActivity context;
    /**
     * Static handle to the live instance. It is set in onCreateView and cleared in logout and
     * onDestroy.
     */
    public static ShowFriendFragment fragment;
    private View  view, header;
    private TextView tv_title;
    //加号
    private ImageView img_add, img_ESQ;
    private SlideListView listview;
    private SlideAdapter adapter;
    private List<TIMConversation> conversations;//消息列表

    /**
     * searchDB replaces this map with a new one from the database. The adapter receives the
     * current map through every refrushData call.
     */
    private SimpleArrayMap<String, HistoryRemark> historyMap = new SimpleArrayMap<String, HistoryRemark>();
    private Dialog dialog;
    public static ShowFriendFragment createFeagment(Bundle bundle){
        ShowFriendFragment f = new ShowFriendFragment();
        f.setArguments(bundle);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_show_friend, R.layout.show_fragment_title);
        fragment = this;
        context = getActivity();
        /**添加聊天消息监听**/
        //设置消息监听
        MyTCManager.getInstance().addMessageListener(listener);
        LoadSuccess();
        // initHeader must run before initView, which sets the header's layout params and adds it
        // to the list.
        initHeader();
        initView();
        //加载保存的"置顶"信息
        try {
            // Pins are loaded before inData so rows built from local messages pick up their pinned
            // time. Load failures are only logged, leaving stickList empty.
            initSticks();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        inData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchDB();
        getNewGroupMessage();
        TMMessageManager.comparatorList(TMMessageManager.singleList);
        // Every refresh path uses the same order: general sort first, then the stick sort.
        TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
        adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
    }

    private void searchDB() {

        // Nothing is read from the database without a logged-in uid.
        if(!TextUtils.isEmpty(User.getInstance().getUid())) {
            conversations=MyTCManager.getInstance().getConversation(MyTCManager.getTCMananger());
           if(conversations!=null){
               List<String> identifySingle=new ArrayList<String>();
               List<String> identifyGroup=new ArrayList<String>();
               for(TIMConversation conversation:conversations)
               {
                   if(conversation.getType()== TIMConversationType.C2C){
                       identifySingle.add(conversation.getPeer());
                   }else if(conversation.getType()== TIMConversationType.Group)
                   {
                       identifyGroup.add(conversation.getPeer());
                   }
               }

               ChatMessageDao dao = ChatMessageDao.getChatMessageDao("" + User.getInstance().getUid());
               historyMap = dao.getHistoryListRemark(identifySingle, identifyGroup);

               /**查询数据库系统表，如有系统消息需添加显示**/
               SystemMessage lastMessage = dao.getLastMessage();
               if (lastMessage != null) {
                   long num=dao.getMessageCount();
                   String systemID="DYW_SYSTEM";
                   ShowConversation entity = new ShowConversation();
                   entity.setId(systemID);
                   entity.setOnlyId(lastMessage.getMid());
                   entity.setSystemMessage(lastMessage);
                   entity.setMessage(null);
                   //系统消息
                   entity.setbGroupMsg(ShowConversation.ChatTypeSystem);

                   // The system unread count is taken from the table's message count, replacing
                   // anything counted up in ProcessSysMsg.
                   TMMessageManager.simpleMap.onAdd(systemID,num);

                   Stick stick = Stick.containsKey(TMMessageManager.stickList, entity.getId());
                   if(stick != null){
                       entity.setStickTime(stick.getStickTime());
                   }
                   TMMessageManager.SystemMessage=entity;
                   getNewSystemMessage();
               }



           }


        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            searchDB();
            getNewGroupMessage();
            TMMessageManager.comparatorList(TMMessageManager.singleList);
            TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
            adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);

        }
    }
    private void initSticks() throws IOException, ClassNotFoundException {
        // clear() empties the list object currently held before it is replaced, so any other
        // holder of the old list sees it empty.
        TMMessageManager.stickList.clear();
        TMMessageManager.stickList = HistoryUtil.getStickMessage(context);
    }

    private void initHeader() {
        header = LayoutInflater.from(context).inflate(R.layout.show_list_header, null);
        LinearLayout linear_group, linear_friends, linear_fans;
        ImageView image_delete;
        linear_group = (LinearLayout) header.findViewById(R.id.linear_group);
        linear_friends = (LinearLayout) header.findViewById(R.id.linear_friends);
        linear_fans = (LinearLayout) header.findViewById(R.id.linear_fans);
        image_delete=(ImageView) header.findViewById(R.id.image_delete);
        linear_group.setOnClickListener(this);
        linear_friends.setOnClickListener(this);
        linear_fans.setOnClickListener(this);
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused. onDestroy dismisses it and drops the
                // reference.
                if(dialog==null){
                    dialog= MyDialog.getInstance().ShowClearDialog(context, "确定清空所有消息", new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onOtherClickListener(View v) {

                        }
                        @Override
                        public void onLeftClickListener(View v) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onRightClickListener(View v) {
                            clearAll();

                            dialog.dismiss();
                        }
                    });

                }
                if(dialog!=null&&!dialog.isShowing()){
                    dialog.show();
                }

            }
        });
    }
    public void clearAll()
    {

        // With an empty singleList nothing is cleared at all, including the system table.
        if(TMMessageManager.singleList.size()!=0)
        {
            // Group deletion results do not change isSuccess, so the single-chat pass below always
            // runs. After that pass it holds the result of the last single-chat deletion.
            boolean isSuccess=true;
            // Successful deletions are collected first and removed afterwards, so the index loop
            // over groupList is not shifted while it runs.
            List<ShowConversation> deleted=new ArrayList<ShowConversation>();
            deleted.clear();
            if(TMMessageManager.groupList.size()==0)
            {
                isSuccess=true;
            }else{
                for(int i=0;i<TMMessageManager.groupList.size();i++)
                {
                    if(MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),TMMessageManager.groupList.get(i).getMessage().getConversation().getType(),TMMessageManager.groupList.get(i).getMessage().getConversation().getPeer()))
                    {
                        deleted.add(TMMessageManager.groupList.get(i));
                    }
                }
                for(int i=0;i<deleted.size();i++)
                {
                    deleted.get(i).getMessage().getConversation().setReadMessage();
                    TMMessageManager.simpleMap.onDelete(deleted.get(i).getMessage().getConversation().getPeer());
                    TMMessageManager.groupList.remove(deleted.get(i));
                }
                // The shared "groupId" row is dropped only when every group was deleted. Otherwise
                // it is rebuilt from the groups that remain, and a failure toast is shown.
                if(TMMessageManager.groupList.size()==0)
                {
                    for(int i=0;i<TMMessageManager.singleList.size();i++)
                    {
                        if(ShowConversation.GroupID.equals(TMMessageManager.singleList.get(i).getId()))
                        {
                            TMMessageManager.singleList.remove(i);
                            break;
                        }
                    }
                    TMMessageManager.comparatorList(TMMessageManager.singleList);
                    TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
                    adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
                }else{
                    getNewGroupMessage();
                    CommToast.showToast(context, "删除失败");
                }

            }
            deleted.clear();
            if(isSuccess)
            {
                ShowConversation conversation;
                for(int i=0;i<TMMessageManager.singleList.size();i++)
                {
                    conversation=TMMessageManager.singleList.get(i);
                    // The system row is built with a null message, so it is skipped here and
                    // cleared separately below.
                    if(conversation.getMessage()!=null&&conversation.getbGroupMsg()==ShowConversation.ChatTypeSigle)
                    {
                        isSuccess=MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),conversation.getMessage().getConversation().getType(),conversation.getMessage().getConversation().getPeer());
                        if(isSuccess)
                        {
                            deleted.add(TMMessageManager.singleList.get(i));
                        }
                    }
                }
                for(int i=0;i<deleted.size();i++)
                {
                    if(deleted.get(i).getMessage()!=null)
                    {
                        deleted.get(i).getMessage().getConversation().setReadMessage();
                        MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(),TIMConversationType.C2C,deleted.get(i).getMessage().getConversation().getPeer(),null);
                        TMMessageManager.simpleMap.onDelete(deleted.get(i).getMessage().getConversation().getPeer());
                    }
                    TMMessageManager.singleList.remove(deleted.get(i));
                }
                if(isSuccess==false)
                    CommToast.showToast(context, "删除失败");
            }else{
                CommToast.showToast(context, "删除失败");
            }
            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
            dao.deleteSystemTable();
            // The system unread count is reset to 0 rather than removed, the same as in
            // deleteItem.
            TMMessageManager.simpleMap.onAdd("DYW_SYSTEM",0L);
            TMMessageManager.singleList.remove(TMMessageManager.SystemMessage);
            TMMessageManager.SystemMessage=null;
            TMMessageManager.comparatorList(TMMessageManager.singleList);
            TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
            adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
        }

    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_add = (ImageView) view.findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        img_ESQ = (ImageView) view.findViewById(R.id.img_ESQ);
        img_ESQ.setOnClickListener(this);
        listview = (SlideListView) view.findViewById(R.id.xListView);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        adapter = new SlideAdapter(context, TMMessageManager.singleList, TMMessageManager.groupList, historyMap, new OnSlidingClickListener() {
            @Override
            public void onDelete(int position) {
                listview.hideRightOrLeft();
                deleteItem(position);
            }
            @Override
            public void onCancel(int position) {
                ShowConversation conversation = TMMessageManager.singleList.get(position);
                // A stickTime of 0 means not pinned. Each tap toggles between pinned at the
                // current time and unpinned.
                if(conversation.getStickTime() == 0){
                    long time = System.currentTimeMillis();
                    conversation.setStickTime(time);
                    Stick stick = Stick.containsKey(TMMessageManager.stickList, conversation.getId());
                    if(stick == null){
                        TMMessageManager.stickList.add(new Stick(conversation.getId(), time));
                    }
                }else{
                    conversation.setStickTime(0L);
                    Stick stick = Stick.containsKey(TMMessageManager.stickList, conversation.getId());
                    if(stick != null){
                        TMMessageManager.stickList.remove(stick);
                    }
                }
                try {
                    // The pins are saved before re-sorting. If saving throws, the sort and refresh
                    // below are skipped and only the in-memory change remains.
                    HistoryUtil.saveSticksMessage(context, TMMessageManager.stickList);
                    TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
                    listview.hideRightOrLeft();
                    adapter.canClick(false);
                    // Same 500 ms click lock as in deleteItem.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
                            adapter.canClick(true);
                        }
                    }, 500);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(int position, SendUserInfo info) {
                // Positions index singleList directly. The fixed ids "groupId" and "DYW_SYSTEM"
                // open list screens instead of a chat.
                if (TMMessageManager.singleList.get(position).getId().equals(ShowConversation.GroupID)) {
                    ScreenSwitch.switchActivity(context, ShowGroupListActivity.class, null);
                } else if (TMMessageManager.singleList.get(position).getId().equals("DYW_SYSTEM")) {
                    ScreenSwitch.switchActivity(context, Show_SystemMessageActivity.class, null);
                } else {
                    String peetStr = TMMessageManager.singleList.get(position).getMessage().getConversation().getPeer();
                    TIMConversationType type= TMMessageManager.singleList.get(position).getMessage().getConversation().getType();
                    TMMessageManager.singleList.get(position).getOnlyId();
                    int chatType=CHATTYPE_C2C;
                    // chatType matches CHATTYPE_C2C (0) and CHATTYPE_GROUP (1). Any other
                    // conversation type opens as 0.
                    switch (type){
                        case C2C:
                            // 单聊
                            chatType=CHATTYPE_C2C;
                            break;
                        case Group:
                            chatType=CHATTYPE_GROUP;
                            break;
                        default:
                            break;
                    }
                    ActivityManager.goToChatActivity(context, peetStr, chatType,false,info);
                }
            }
        });

        listview.setSlideItemListener(new SlideItemListener() {
            @Override
            public void onOpend(int position, boolean isLeft) {
            }

            @Override
            public void onClosed(int position, boolean isLeft) {
            }
        });
        listview.setXListViewListener(this);
        listview.setAutoLoadEnable(true);
        // 刷新
        listview.setPullRefreshEnable(false);
        // 加载更多
        listview.setPullLoadEnable(false);
        listview.setNoMore();
        listview.addHeaderView(header);
        listview.setAdapter(adapter);

    }

    /**
     * 删除该消息item
     *
     * @param position
     */
    private void deleteItem(int position) {
        ShowConversation conversation = TMMessageManager.singleList.get(position);
        switch (conversation.getbGroupMsg()) {
            case ShowConversation.ChatTypeSigle:
                // A single-chat row is removed, together with its local messages, only after the
                // SDK conversation is deleted successfully.
                if (MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),conversation.getMessage().getConversation().getType(),conversation.getMessage().getConversation().getPeer())) {
                    conversation.getMessage().getConversation().setReadMessage();
                    TMMessageManager.simpleMap.onDelete(conversation.getId());
                    TMMessageManager.singleList.remove(position);
                    //同时把消息表跟着删除
                    MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(),TIMConversationType.C2C,conversation.getMessage().getConversation().getPeer(),null);
                    // Clicks stay disabled for the 500 ms before the refresh, so a tap cannot land
                    // on a position the refresh is about to change.
                    adapter.canClick(false);
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
                            adapter.canClick(true);
                        }
                    }, 500);
                } else {
                    CommToast.showToast(context, "删除失败");
                }
                break;
            case ShowConversation.ChatTypeGroup:
                // Deleting the shared group row deletes every group conversation, not just one.
                // Groups whose deletion fails stay in groupList.
                List<ShowConversation> deleted=new ArrayList<ShowConversation>();
                deleted.clear();
                for(int i=0;i<TMMessageManager.groupList.size();i++)
                {
                    if (MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),TMMessageManager.groupList.get(i).getMessage().getConversation().getType(),TMMessageManager.groupList.get(i).getMessage().getConversation().getPeer())) {
                       deleted.add(TMMessageManager.groupList.get(i));
                    }
                }
                // Removal happens after the loop so the index-based loop over groupList is not
                // shifted.
                for(int i=0;i<deleted.size();i++)
                {
                    deleted.get(i).getMessage().getConversation().setReadMessage();
                    TMMessageManager.simpleMap.onDelete(deleted.get(i).getMessage().getConversation().getPeer());
                    TMMessageManager.groupList.remove(deleted.get(i));
                    //同时把消息表跟着删除
                    MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(),TIMConversationType.Group,deleted.get(i).getMessage().getConversation().getPeer(),null);
                }
                if(TMMessageManager.groupList.size()==0)
                {
                    for(int i=0;i<TMMessageManager.singleList.size();i++)
                    {
                        if(ShowConversation.GroupID.equals(TMMessageManager.singleList.get(i).getId()))
                        {
                            TMMessageManager.singleList.remove(i);
                            break;
                        }
                    }
                    TMMessageManager.comparatorList(TMMessageManager.singleList);
                    TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
                    adapter.canClick(false);
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.canClick(true);
                            if(adapter!=null)
                                adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
                        }
                    }, 500);
                }else{
                    // Some groups could not be deleted. After the same 500 ms delay, the shared
                    // row is rebuilt from those that remain.
                    listview.setClickable(false);
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNewGroupMessage();
                            listview.setClickable(true);
                        }
                    },500);
                    CommToast.showToast(context, "删除失败");
                }
                break;
            case ShowConversation.ChatTypeSystem:
                // The system row clears the whole system table, not just the message shown in the
                // row.
                ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                dao.deleteSystemTable();
                TMMessageManager.simpleMap.onAdd("DYW_SYSTEM",0L);
                TMMessageManager.singleList.remove(TMMessageManager.SystemMessage);
                TMMessageManager.SystemMessage=null;
                adapter.canClick(false);
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.canClick(true);
                        if(adapter!=null)
                            adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
                    }
                }, 500);

                break;
        }
    }


    /**
     * 获取本地数据
     */
    private void inData() {
        // Runs only when logged in. login() calls it again after sign-in.
        if(User.getInstance().ISLOGIN){
            conversations=MyTCManager.getInstance().getConversation(MyTCManager.getTCMananger());
            for (TIMConversation conversation :conversations)
            {
                // Only the last five local messages of each conversation are fetched. The first
                // one in the returned list that is not marked HasDeleted becomes the row. A
                // conversation whose five messages are all deleted gets no row.
                conversation.getLocalMessage(5,null,new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {

                        Log.e("", "get msgs failed");

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        if(msgs.size() >= 1){
                            TIMMessage msg0 = null;
                            for(TIMMessage msg: msgs) {
                                if (msg.status() != TIMMessageStatus.HasDeleted) {
                                    msg0 = msg;
                                    break;
                                }
                            }
                            if(msg0!=null){
                                refrushMessage(msg0);
                            }
                        }

                    }
                });
            }
        }


    }
    private void refrushMessage(TIMMessage msg){
        if (msg != null) {
            TIMConversation conversation = msg.getConversation();
            if(conversation.getType() == TIMConversationType.Group){
                // A group message with exactly one element goes to MyTCManager.deMessage instead
                // of becoming a group row.
                if (msg.getElementCount() == 1) {
                    MyTCManager.getInstance().deMessage(msg);
                }else{
                    ProcessGroupMsg(msg);
                    // The group list screen is refreshed through its static context when that is
                    // set, so it shows the new group message too.
                    if(ShowGroupListActivity.context != null){
                        ShowGroupListActivity.context.refrushView();
                    }
                }
            }else if(conversation.getType() == TIMConversationType.C2C){
                // Single-chat messages sent by "DYW_SYSTEM" go to the system row, not to a chat
                // row.
                if (msg.getSender().equals("DYW_SYSTEM")) {
                    ProcessSysMsg(msg);
                } else {
                    ProcessC2CMsg(msg);
                }
            }else if(conversation.getType() == TIMConversationType.System){
            }
        }
    }
    /**
     * 有用户登录
     *
     */
    public void login(){
        inData();
    }
    /**
     * 用户退出登录
     *
     */
    public void logout(){
        TMMessageManager.getInstance(context);
        TMMessageManager.logout();
        // This map is cleared in place. The static lists are reset by TMMessageManager.logout.
        historyMap.clear();
        adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
        fragment = null;
    }
    /**
     * 处理系统消息
     *
     * @param msg
     */
    private void ProcessSysMsg(TIMMessage msg) {
        try {
            SystemMessage sys=JsonParseUtils.parserSystemMessage(msg);
            // The SDK conversation and local messages for "DYW_SYSTEM" are deleted before the null
            // and type-10 check. A message that is then dropped is still removed from the SDK
            // side. The kept copy lives in the ChatMessageDao system table.
            MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(),TIMConversationType.C2C,"DYW_SYSTEM");
            //同时把消息表跟着删除
            MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(),TIMConversationType.C2C,"DYW_SYSTEM",null);
            if(sys==null||sys.getType()==SystemMessage.Cancel_Attrntion){
                return;
            }
            // isNeed is 0 for type 2 and 3 for every other type that gets this far. It is stored
            // with the message by insertSystemMessage.
            int isNeed = 3;
            if (sys.getType() ==SystemMessage.Apply_Group) {
                isNeed = 0;
            }

            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
            // The mid check keeps a redelivered system message from being stored twice. The row
            // and the unread count below are still updated.
            if(!dao.checkSystemMessageIsExist(sys.getMid())){
                dao.insertSystemMessage(sys, 0, isNeed);
            }

            String systemID="DYW_SYSTEM";
            ShowConversation entity = new ShowConversation();
            entity.setId(systemID);
            entity.setOnlyId(sys.getMid());
            entity.setSystemMessage(sys);
            //系统消息
            entity.setbGroupMsg(ShowConversation.ChatTypeSystem);

            // Example: with a stored count of 3 the badge becomes 4, and with no entry yet it
            // becomes 1. searchDB later overwrites this value with the table's message count.
            long num = 0;
            if(TMMessageManager.simpleMap.getMap().containsKey(systemID))
                num = (Long) TMMessageManager.simpleMap.getMap().get(systemID);
            num++;
            TMMessageManager.simpleMap.onAdd(systemID,num);

            Stick stick = Stick.containsKey(TMMessageManager.stickList, entity.getId());
            if(stick != null){
                entity.setStickTime(stick.getStickTime());
            }
            TMMessageManager.SystemMessage=entity;
            getNewSystemMessage();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNewSystemMessage(){
        for(ShowConversation listMessage : TMMessageManager.singleList){
            if(listMessage.getbGroupMsg() == ShowConversation.ChatTypeSystem){
                // Removing inside the for-each only works because the loop breaks right after.
                // Continuing would throw ConcurrentModificationException. At most one system row
                // (bGroupMsg 2) is removed per call.
                TMMessageManager.singleList.remove(listMessage);
                break;
            }
        }
        if(TMMessageManager.SystemMessage!=null){
            TMMessageManager.singleList.add(TMMessageManager.SystemMessage);
            TMMessageManager.comparatorList(TMMessageManager.singleList);
            TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
        }
        adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
    }

    /**
     * 处理1v1消息
     * */
    private void ProcessC2CMsg(TIMMessage msg){
        TIMConversation conversation = msg.getConversation();
        String strUserName = conversation.getPeer();
        ShowConversation entity = new ShowConversation();
        entity.setId(conversation.getPeer());
        entity.setOnlyId(conversation.getPeer());
        entity.setMessage(msg);
        entity.setbGroupMsg(ShowConversation.ChatTypeSigle);


        TMMessageManager.simpleMap.onAdd(conversation.getPeer(),conversation.getUnreadMessageNum());
        Log.e("","c2c msg:"+strUserName+"|unreadNum:"+conversation.getUnreadMessageNum()+"|entitys size:"+TMMessageManager.singleList.size());

        for(int i=0;i<TMMessageManager.singleList.size();i++)
        {
            ShowConversation message=TMMessageManager.singleList.get(i);
            if(message.getbGroupMsg()==ShowConversation.ChatTypeSigle&&message.getMessage().getConversation().getPeer().equals(strUserName))
            {
                // The row is replaced only by a strictly newer message; an equal timestamp keeps
                // the existing row. The unread count above is written even when this returns
                // early.
                if(message.getMessage().timestamp()>=msg.timestamp())
                {
                    return;
                }
                TMMessageManager.singleList.remove(i);
                break;
            }
        }

        Stick stick = Stick.containsKey(TMMessageManager.stickList, entity.getId());
        if(stick != null){
            entity.setStickTime(stick.getStickTime());
        }
           addListItem(entity);
        adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
    }

    /**
     * 处理群消息
     * */
    private void ProcessGroupMsg(TIMMessage msg){
        TIMConversation conversation = msg.getConversation();
        String strGroupID = conversation.getPeer();
        TMMessageManager.simpleMap.onAdd(strGroupID,conversation.getUnreadMessageNum());
        for(int i=0;i<TMMessageManager.groupList.size();i++)
        {
            ShowConversation message=TMMessageManager.groupList.get(i);
            if(message.getMessage().getConversation().getPeer().equals(strGroupID))
            {
                // Same rule for groups: an older or equal timestamp leaves groupList unchanged,
                // but the unread count was already updated.
                if(message.getMessage().timestamp()>=msg.timestamp())
                {
                    return;
                }
                TMMessageManager.groupList.remove(i);
                break;
            }
        }

        ShowConversation entity=new ShowConversation();
        entity.setId(ShowConversation.GroupID);
        entity.setOnlyId(strGroupID);
        entity.setMessage(msg);
        entity.setbGroupMsg(ShowConversation.ChatTypeGroup);
        // Per-group entries look up their pin by the group id held in onlyId. The shared row built
        // in getNewGroupMessage looks it up by "groupId" instead.
        Stick stick =Stick.containsKey(TMMessageManager.stickList,entity.getOnlyId());
        if(stick!=null)
        {
            entity.setStickTime(stick.getStickTime());
        }
        TMMessageManager.groupList.add(entity);
        getNewGroupMessage();
    }

    private void getNewGroupMessage()
    {
        for(ShowConversation listMessage : TMMessageManager.singleList)
        {
            if(listMessage.getbGroupMsg()==ShowConversation.ChatTypeGroup)
            {
                // The break right after remove keeps the for-each from throwing
                // ConcurrentModificationException, so only one shared group row (bGroupMsg 1) is
                // removed per call.
                TMMessageManager.singleList.remove(listMessage);
                break;
            }
        }
        if(TMMessageManager.groupList.size()>0)
        {
            // All group conversations share one row in singleList. That row carries the message of
            // whichever entry comparatorList puts first in groupList.
            TMMessageManager.comparatorList(TMMessageManager.groupList);
            ShowConversation temp=TMMessageManager.groupList.get(0);
            ShowConversation entity=new ShowConversation();
            entity.setId(ShowConversation.GroupID);
            entity.setbGroupMsg(ShowConversation.ChatTypeGroup);
            entity.setMessage(temp.getMessage());
            entity.setOnlyId(ShowConversation.GroupID);
            // The shared row's pin is keyed by the fixed id "groupId", not by any group's own id,
            // so pinning it pins every group together.
            Stick stick =Stick.containsKey(TMMessageManager.stickList,entity.getId());
            if(stick!=null)
                entity.setStickTime(stick.getStickTime());
            addListItem(entity);
        }

        adapter.refrushData(TMMessageManager.singleList, TMMessageManager.groupList, TMMessageManager.SystemMessage, historyMap);
    }


    private void addListItem(ShowConversation entity)
    {
        // Every insert re-sorts, so singleList stays ordered. Callers remove any older row for the
        // same id before adding.
        TMMessageManager.singleList.add(entity);
        TMMessageManager.comparatorList(TMMessageManager.singleList);
        TMMessageManager.comparatorListByStick(TMMessageManager.singleList);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_ESQ:
                ActivityManager.toEsq(context);
                break;
            case R.id.img_add:
                showPopupWindow();
                break;
            case R.id.linear_group:
                UmengTools.onEvent(context, "ChatGroup");
                ScreenSwitch.switchActivity(context, Show_GroupActivity.class, null);
                break;
            case R.id.linear_friends:
                UmengTools.onEvent(context, "friends");
                ScreenSwitch.switchActivity(context, Show_ShowFriendActivity.class, null);
                break;
            case R.id.linear_fans:
                // 关注&粉丝
                UmengTools.onEvent(context, "relationship");
                ScreenSwitch.switchActivity(context, Show_FollowAndFansActivity.class, null);
                break;

        }
    }
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.add_popwindow,
                null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                return false;
            }

        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(img_add);

        contentView.findViewById(R.id.tv_create_group_chat).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 发起聊天
                        UmengTools.onEvent(context, "StartChat");
                        Bundle bundle_create = new Bundle();
                        bundle_create.putInt(ShowChoseFriendsActivity.TYPE, 0);
                        ScreenSwitch.switchActivity(context, ShowChoseFriendsActivity.class, bundle_create);
                        popupWindow.dismiss();
                    }
                });

        contentView.findViewById(R.id.tv_find_friend).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 找朋友
                        UmengTools.onEvent(context, "AddFriend");
                        ScreenSwitch.switchActivity(context, Show_FindFriendActivity.class, null);
                        popupWindow.dismiss();
                    }
                });
        contentView.findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 扫一扫
                UmengTools.onEvent(context, "RichScan");
                ScreenSwitch.switchActivity(context, ZingCodeActivity.class, null);
                popupWindow.dismiss();
            }
        });

    }


    @Override
    public void reLoad() {

    }
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyTCManager.getInstance().removeMessageListener(listener);
        fragment = null;
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        dialog=null;
    }

    private MessageListener listener = new MessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            Loger.e("TIMMessage","messages长度="+messages.size());
            boolean IsFristInstall=true;
            if(!IsFristInstall){
                for(TIMMessage msg : messages){
                    msg.getConversation().setReadMessage();
                    MyTCManager.getInstance().deleteConversation(MyTCManager.getTCMananger(), msg.getConversation().getType(), msg.getConversation().getPeer());
                    MyTCManager.getInstance().deleteLocalMessage(MyTCManager.getTCMananger(), msg.getConversation().getType(), msg.getConversation().getPeer(), new ShowDeleteLocationMessageListener() {
                        @Override
                        public void onError(int code, String desc) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
                UtilSharedPreference.saveBoolean(context, "IsFristInstall" + User.getInstance().getUid(), true);
            }else{
                for(TIMMessage msg : messages){
                    refrushMessage(msg);
                }
            }
            return false;
        }
    };
}
