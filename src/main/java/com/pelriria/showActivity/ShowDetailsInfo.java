/*
 * Shows one user's profile page for the uid passed in the launch intent: it requests the profile,
 * then fills in the avatar, nickname, code, remark, a horizontal list of up to nine drafts, up to
 * three photo thumbnails, the shop entry and the follow buttons. Every network reply comes back
 * through response, which branches on the request URL: the profile load, follow, unfollow or
 * invite. Button state is updated from three sources: server replies, system chat messages seen by
 * sysListener, and the shared relation manager's callbacks in listener. Both listeners are
 * registered in onCreate and removed in onDestroy, and detail is set only by a successful profile
 * load.
 */
package com.pelriria.showActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.activity.EntryPageActivity;
import com.pelriria.activity.ImagePagerActivity;
import com.pelriria.activity.PrivateDayFeedActivity;
import com.pelriria.activity.VoteActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.adapter.ShowDetailRecyclerViewAdapte;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ChatUserInfo;
import com.pelriria.bean.DBChatSingleinfo;
import com.pelriria.bean.FriendDetail;
import com.pelriria.bean.GroupUserInfo;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.Rank;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.SystemMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.RefreshEvent;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.tencent.TIMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Profile screen built on LoadActivity, whose Loading, LoadSuccess, LoadFailed and reLoad hooks
 * drive the loading, content and failure states.
 */
public class ShowDetailsInfo extends LoadActivity{
    /**
     * Holds this activity so anonymous listeners and dialogs can use it as the Context.
     */
    private ShowDetailsInfo context;

    private TextView tvNick,tvNum,tvDes,tvShop,tvSend,tvAttion,tv_dec;
    private TextView tvCancel,tvInvite;
    private LinearLayout linearShop,linearOpen;
    private LinearLayout ll_more_layout;
    private RelativeLayout rela_more;
    private ImageView image,imageIcon,img_back;
    private ImageView image0,image1,image2;
    private ImageView imgShop,imgPhotos;

    private RecyclerView recyclerview;
    private ShowDetailRecyclerViewAdapte adapterRecycle;
    /**
     * Drafts shown in the horizontal list; the adapter and its click handler both index into this
     * list, and refrushRecycle may replace it with its first MAX_RECYCLE items.
     */
    private List<HotDraft> listRecycle = new ArrayList<HotDraft>();

    /**
     * Photo URLs from the profile; only the first MAX_IMAGES are drawn.
     */
    private List<String>listPhotoes = new ArrayList<String>();

    /**
     * The three thumbnail views in display order, so slot i shows photo i.
     */
    private List<ImageView>images = new ArrayList<ImageView>();

    private final int MAX_IMAGES = 3;
    private final int MAX_RECYCLE = 9;

    /**
     * Loading spinner shown while a follow, unfollow or invite request is pending; response
     * cancels it first thing.
     */
    private LoadingDialog dialog;
    /**
     * Confirmation dialog for unfollowing, created on the first tap and reused after that.
     */
    private Dialog toastDialog;

    private PullToRefreshLayout layout;

    private ShowFriendNetWork net;

    /**
     * Id of the user whose profile is shown, read from the intent; every request and every
     * listener callback is matched against it.
     */
    private String uid ="";
    /**
     * Parsed profile, assigned only when a profile reply has error "0" and a non-null detail.
     */
    private FriendDetail detail;
    /**
     * True when the page shows the logged-in user's own profile; it hides the settings icon and
     * the follow buttons.
     */
    private boolean isMyself = false;

    private LinearLayout linearActivitys,linearPhotos,linearImages,linear_btns;

    /**
     * Set true only when the profile reports an open shop; the shop row's click handler opens the
     * mall page only when it is true.
     */
    private boolean isHaveShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order: initBundle reads uid before initData sends it, and both view
        // setups run before the request so the response handler finds its views.
        super.onCreate(savedInstanceState);
        // Takes both the body layout and the header layout; initHeader looks up its views in the
        // header.
        setContentView(R.layout.show_activity_details_info,R.layout.show_details_top);

        context = this;
        UmengTools.onEvent(context, "PersonalInfo");

        initBundle();
        initHeader();
        initView();
        Loading();
        initData();

        // Registered here and removed in onDestroy, so chat system messages and relation changes
        // made on other pages reach this screen while it exists.
        MyTCManager.getInstance().addMessageListener(sysListener);
        ShowModifyRelationManager.getInstance().addListener(listener);
    }

    private void initBundle() {
        // An empty or missing uid shows an error toast and finishes the activity.
        uid = getIntent().getStringExtra("uid");
        if(TextUtils.isEmpty(uid)){
            CommToast.showToast(context,"参数错误");
            ScreenSwitch.finish(context);
        }else{
            // Compares against the logged-in user so one screen serves both your own profile and
            // someone else's.
            if(uid.equals(User.getInstance().getUid())){
                isMyself = true;
            }
        }
    }

    private void initData() {
        // The network helper is created once and reused by reLoad, RefreshEvent and the button
        // handlers, which check it for null before sending.
        if(net == null){
            net = new ShowFriendNetWork(context,this);
        }
        // Sends the logged-in uid and sign with the target uid; the reply arrives in response with
        // rc.url equal to FRIEND_USER_INFO.
        net.friendUserInfo(User.getInstance().getUid(), User.getInstance().getSign(),uid);
    }

    @Override
    public void response( boolean isSuccess, RequestConfig rc,
                          ResponseResult rt ) {
        super.response(isSuccess, rc, rt);
        try{
            // The spinner is cancelled before any branching, so it never stays up after a reply,
            // whether the reply succeeded or failed.
            cancelDialog();
            // Replies that arrive after the activity is destroyed, or that have no result object,
            // are dropped before any view is touched.
            if(isDestroy || rt == null){return;}
            if(rc.url.equals(URLConstant.FRIEND_USER_INFO)){
                if(!isSuccess){
                    LoadFailed();
                }else{
                    SimpleArrayMap<String,Object>map = JsonParseUtils.getFriendUserInfo(rt.responseData.toString().trim());

                    // Concatenating with "" turns a missing key into the text "null", which fails
                    // the "0" test and leads to LoadFailed.
                    String code = map.get("error") + "";
                    String s =  map.get("message") + "";
                    if(code.equals("0")){
                        detail = (FriendDetail) map.get("detail");
                        if(detail != null){
                            // Both lists are cleared before refilling, so a reload replaces the
                            // old drafts and photos instead of appending to them.
                            listRecycle.clear();
                            listPhotoes.clear();
                            listRecycle.addAll(detail.getDrafts());
                            listPhotoes.addAll(detail.getPhotoes());
                            // The lists are drawn first; refrushPhotoes reads detail's blacklist
                            // flag, which is already set at this point.
                            refrushRecycle();
                            refrushPhotoes();
                            refrushdata();
                            // For another user's profile, that user's chat identity, display name
                            // and avatar are written into the logged-in user's local chat table.
                            if(!uid.equals(User.getInstance().getUid())){
                                //如果不是自己
                                ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                                DBChatSingleinfo info = new DBChatSingleinfo();
                                info.setUid(uid);
                                info.setIdentify(detail.getIndentify());
                                // The remark wins over the nickname; an empty remark stores the
                                // nickname instead.
                                info.setRemark(!TextUtils.isEmpty(detail.getRemark()) ?detail.getRemark() :detail.getNickName());
                                info.setIcon(detail.getAvatar());
                                dao.updateChatInfo(info);
                            }
                            // The content state is shown only after all views are filled; a null
                            // detail or a non-"0" error shows the failure state instead.
                            LoadSuccess();
                        }else{
                            LoadFailed();
                        }
                    }else{
                        LoadFailed();
                    }
                }
            }else if(rc.url.equals(URLConstant.CANCEL_ATTENTION)){
                cancelDialog();
                if(!isSuccess){
                    CommToast.showToast(context,"取消关注失败");
                }else{
                    SimpleArrayMap<String,Object>map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());

                    String code = map.get("error") + "";
                    String s =  map.get("message") + "";
                    // The server reports the new relationship; -1 counts as failure, the same as a
                    // non-"0" error.
                    int relationship =  (int)map.get("relationship");
                    if(code.equals("0") && relationship != -1){
                        CommToast.showToast(context,"取消关注成功");
                        //更换关系
                        ShowModifyRelationManager.getInstance().modifyRelationShip(uid,relationship);
                    }else{
                        CommToast.showToast(context,"取消关注失败");
                    }
                }
            }else if(rc.url.equals(URLConstant.ATTENTION_FRIEND)){
                cancelDialog();
                if(!isSuccess){
                    CommToast.showToast(context,"关注失败");
                }else{
                    SimpleArrayMap<String,Object>map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
                    String code = map.get("error") + "";
                    String s =  map.get("message") + "";
                    int relationship =  (int)map.get("relationship");
                    if(code.equals("0") && relationship != -1){
                        ShowModifyRelationManager.getInstance().modifyRelationShip(uid,relationship);
                        CommToast.showToast(context,"关注成功");
                    }else{
                        CommToast.showToast(context,"关注失败");
                    }
                }
            }else if(rc.url.equals(URLConstant.INVITE_ATTENTION_ME)){
                cancelDialog();
                if(!isSuccess){
                    CommToast.showToast(context,"邀请失败");
                }else{
                    // An invite only produces a toast; it does not change the relationship or the
                    // buttons.
                    SimpleArrayMap<String,Object>map = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                    String error = map.get("error") + "";
                    String msg = map.get("message") + "";
                    if(error.equals("0")){
                        CommToast.showToast(context,"邀请成功");
                    }else{
                        CommToast.showToast(context,"邀请失败");
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            Loger.e("JSONException",e.toString());
            // A parse failure on the profile load shows the failure state; on the action requests
            // it only clears the spinner.
            if(rc.url.equals(URLConstant.FRIEND_USER_INFO)){
                LoadFailed();
            }else{
                cancelDialog();
            }
        }
    }

    private void refrushdata() {
        // Draws the avatar as a rounded image, with the default picture as its placeholder.
        Tools.getImageRound(context,imageIcon,detail.getAvatar(),getResources().getDrawable(R.mipmap.defaultpic));
        tvNick.setText(detail.getNickName());
        tvNum.setText("代言号:" + detail.getCode());
        String remark = detail.getRemark();
        // INVISIBLE rather than GONE keeps the remark row's space, so the header layout does not
        // shift.
        if(TextUtils.isEmpty(remark)){
            tvDes.setVisibility(View.INVISIBLE);
        }else{
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText("备注:"+detail.getRemark());
        }
        // On your own page the settings icon and the follow buttons are hidden.
        if(isMyself){
            image.setVisibility(View.GONE);
            linear_btns.setVisibility(View.GONE);
        }else{
            image.setVisibility(View.VISIBLE);
            linear_btns.setVisibility(View.VISIBLE);
        }
        // Own page: a shop shows the shop icon. With no shop, the open-shop entry shows only for
        // role 3 or above; for example, role 2 with no shop hides both.
        if(isMyself){
            if(detail.getOpen_shop() != 0){
                linearOpen.setVisibility(View.INVISIBLE);
                imgShop.setVisibility(View.VISIBLE);
                isHaveShop = true;
            }else{
                linearOpen.setVisibility(View.VISIBLE);
                imgShop.setVisibility(View.INVISIBLE);
                if(detail.getRole() >= 3){
                    imgShop.setVisibility(View.INVISIBLE);
                    linearOpen.setVisibility(View.VISIBLE);
                }else{
                    imgShop.setVisibility(View.INVISIBLE);
                    linearOpen.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            // Another user's page never offers the open-shop entry; only the shop icon reflects
            // whether they have a shop.
            if(detail.getOpen_shop() != 0){
                linearOpen.setVisibility(View.GONE);
                imgShop.setVisibility(View.VISIBLE);
                isHaveShop = true;
            }else{
                linearOpen.setVisibility(View.GONE);
                imgShop.setVisibility(View.INVISIBLE);
            }
        }
        // A nonzero blacklist flag hides all follow buttons whatever the relationship; otherwise
        // the buttons follow the relationship and show only on another user's page.
        if(detail.getBlacklist() == 0){
            //没有黑名单
            refrushBtn(detail.getRelationship());
            if(isMyself){
                linear_btns.setVisibility(View.GONE);
            }else{
                linear_btns.setVisibility(View.VISIBLE);
            }
        }else{
            linear_btns.setVisibility(View.GONE);
        }
    }

    private void refrushBtn(int relationship){
        // Maps a relationship code to buttons. 0, 2 and unknown codes show only Follow, 1 shows
        // Invite and Unfollow, and 3 shows only Send Message.
        switch (relationship){
            case 0:
                tvSend.setVisibility(View.GONE);
                tvInvite.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvAttion.setVisibility(View.VISIBLE);
                break;
            case 1:
                //已经关注别人
                tvSend.setVisibility(View.GONE);
                tvInvite.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                tvAttion.setVisibility(View.GONE);
                break;
            case 2:
                //别人关注我
                tvSend.setVisibility(View.GONE);
                tvInvite.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvAttion.setVisibility(View.VISIBLE);
                break;
            case 3:
                //互为好友
                tvSend.setVisibility(View.VISIBLE);
                tvInvite.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvAttion.setVisibility(View.GONE);
                break;
            // Codes outside 0 to 3 fall back to the not-following layout.
            default:
                tvSend.setVisibility(View.GONE);
                tvInvite.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvAttion.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initHeader() {
        // Header views come from the second layout passed to setContentView.
        tv_dec = (TextView) findViewById(R.id.tv_dec);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        image.setImageResource(R.mipmap.show_details_more);
        image.setOnClickListener(this);
        // The settings icon stays hidden until refrushdata decides, after a load, whether this is
        // another user's page.
        image.setVisibility(View.GONE);
    }
    private void initView() {
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-to-refresh and load-more are switched off; the listener below only closes the
        // gesture after 2500 ms with a toast and never reloads data.
        layout.setOnRefresh(false);
        layout.setOnLoadMore(false);
        layout.setAutoRefresh(false);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh( PullToRefreshLayout pullToRefreshLayout ) {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards the delayed callback, which runs 2500 ms after posting.
                        if(layout != null){
                            layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            Toast.makeText(context,"刷新完成",Toast.LENGTH_LONG).show();
                        }
                    }
                },2500);
            }

            @Override
            public void onLoadMore( PullToRefreshLayout pullToRefreshLayout ) {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(layout != null){
                            layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            Toast.makeText(context,"下拉加载完成",Toast.LENGTH_LONG).show();
                        }
                    }
                },2500);
            }
        });


        linear_btns = (LinearLayout) findViewById(R.id.linear_btns);
        ll_more_layout = (LinearLayout) findViewById(R.id.ll_more_layout);
        ll_more_layout.setOnClickListener(this);
        imageIcon = (ImageView) findViewById(R.id.imageIcon);
        imageIcon.setOnClickListener(this);
        tvNick = (TextView) findViewById(R.id.tvNick);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvDes = (TextView) findViewById(R.id.tvDes);

        linearActivitys = (LinearLayout) findViewById(R.id.linearActivitys);
        rela_more = (RelativeLayout) findViewById(R.id.rela_more);
        rela_more.setOnClickListener(this);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal layout, so the drafts scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        adapterRecycle = new ShowDetailRecyclerViewAdapte(context,listRecycle, new ShowDetailRecyclerViewAdapte.OnItemClickListening() {
            @Override
            public void onClick( View view, int position ) {
                HotDraft item = listRecycle.get(position);
                Bundle bundle = new Bundle();
                // Position 0 opens voting with its rank (type 4, identify 1) and does nothing if
                // the rank is null; every other position opens the entry page with this uid, the
                // draft id and its charity flag.
                if(position == 0){
                    //跳转到投票
                    Rank rank = item.getRank();
                    if(rank != null){
                        bundle.clear();
                        bundle.putSerializable("clickRank",rank);
                        bundle.putInt("type",4);
                        bundle.putInt("identify",1);
                        ScreenSwitch.switchActivity(context,VoteActivity.class,bundle);
                    }
                }else{
                    bundle.clear();
                    bundle.putString("uid",uid);
                    bundle.putString("id",item.getId());
                    bundle.putString("isCharity",item.getIsCharity());
                    ScreenSwitch.switchActivity(context,EntryPageActivity.class,bundle);
                }
            }

            @Override
            public void onSeeMore() {
                Bundle bundle = new Bundle();
                bundle.putString("uid",uid);
                ScreenSwitch.switchActivity(context,TaParticipationActivity.class,bundle);
            }
        });
        recyclerview.setAdapter(adapterRecycle);

        linearPhotos = (LinearLayout) findViewById(R.id.linearPhotos);
        linearPhotos.setOnClickListener(this);
        linearImages = (LinearLayout) findViewById(R.id.linearImages);
        linearImages.setOnClickListener(this);
        image0 = (ImageView) findViewById(R.id.image0);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);

        // Cleared and then filled in on-screen order, so an index in images matches an index in
        // the photo list.
        images.clear();
        images.add(image0);
        images.add(image1);
        images.add(image2);

        imgPhotos = (ImageView) findViewById(R.id.imgPhotos);
        imgPhotos.setOnClickListener(this);

        linearShop = (LinearLayout) findViewById(R.id.linearShop);

        imgShop = (ImageView) findViewById(R.id.imgShop);

        tvShop = (TextView) findViewById(R.id.tvShop);

        linearOpen = (LinearLayout) findViewById(R.id.linearOpen);

        linearOpen.setOnClickListener(this);
        tvInvite = (TextView) findViewById(R.id.tvInvite);
        tvInvite.setOnClickListener(this);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvAttion = (TextView) findViewById(R.id.tvAttion);
        tvAttion.setOnClickListener(this);
    }

    private void refrushRecycle(){
        // With no drafts the whole activity section is hidden and the adapter is not refreshed.
        if(listRecycle.size() == 0){
            linearActivitys.setVisibility(View.GONE);
        }else{
            linearActivitys.setVisibility(View.VISIBLE);
            // Keeps only the first nine; for example, 12 drafts leave positions 0 to 8, and the
            // click handler indexes into this trimmed list.
            if(listRecycle.size() > MAX_RECYCLE){
                List<HotDraft>list = listRecycle.subList(0,MAX_RECYCLE);
                listRecycle = list;
            }
            adapterRecycle.refrushData(listRecycle);
        }
    }

    private void refrushPhotoes(){
        // A blacklisted profile shows no photos: the list is emptied before drawing.
        if(detail.getBlacklist() != 0){
            listPhotoes.clear();
        }
        List<String>list = new ArrayList<String>();
        // Takes at most three; for example, five photos draw the first three, and one photo shows
        // image0 and hides image1 and image2.
        if(listPhotoes.size() > MAX_IMAGES){
            list = listPhotoes.subList(0,MAX_IMAGES);
        }else{
            list.addAll(listPhotoes);
        }
        // Slots past the photo count are hidden; INVISIBLE keeps the strip's width steady.
        for(int i = list.size();i<images.size();i++){
            images.get(i).setVisibility(View.INVISIBLE);
        }
        for(int i = 0;i<list.size();i++){
            images.get(i).setVisibility(View.VISIBLE);
            Tools.getImageRound(context,images.get(i), list.get(i));
        }
        // The photo section is always visible, even with zero photos, so its click still opens the
        // feed.
        linearPhotos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick( View v ) {
        super.onClick(v);
        // One bundle is shared by all cases; each case clears it before filling it.
        Bundle bundle = new Bundle();
        switch (v.getId()){


            // Opens the per-user settings page with the uid, chat identity and nickname.
            case R.id.image:
                bundle.clear();
                bundle.putString("uid",uid);
                bundle.putString("identify",detail.getIndentify());
                bundle.putString("nickName", detail.getNickName());

                ScreenSwitch.switchActivity(context,ShowDetailsInfoSetting.class,bundle);
                break;
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.tvCancel:
                //取消关注
                if(toastDialog == null){
                    // Only the right button sends the unfollow request and shows the spinner; the
                    // result is handled in the CANCEL_ATTENTION branch of response.
                    toastDialog = MyDialog.getInstance().ShowToasDialog(context, "取消", "确定", "确定不再关注此人?", new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onOtherClickListener( View v ) {
                            toastDialog.dismiss();
                        }

                        @Override
                        public void onLeftClickListener( View v ) {
                            toastDialog.dismiss();
                        }

                        @Override
                        public void onRightClickListener( View v ) {
                            toastDialog.dismiss();
                            if(net != null){
                                net.cancelAttention(User.getInstance().getUid(), User.getInstance().getSign(),uid);
                                ShowDialog();
                            }
                        }
                    });
                }
                // Shows the dialog only when it is not already open, so repeated taps do not stack
                // it.
                if(toastDialog != null && !toastDialog.isShowing()){
                    toastDialog.show();
                }
                break;
            case R.id.tvSend:
                Intent t = new Intent(context, ShowChatActivity.class);
                // Opens a one-to-one chat (type 0) with the profile's chat identity as the peer,
                // attaching the logged-in user as the sender and empty group info.
                t.putExtra("type", 0);
                t.putExtra("peer", detail.getIndentify());
                SendUserInfo info = new SendUserInfo();
                ChatUserInfo chatInfo = new ChatUserInfo();
                GroupUserInfo groupInfo = new GroupUserInfo();
                chatInfo.setSendUid(User.getInstance().getUid());
                chatInfo.setSendIcon(User.getInstance().userInfo.getAvatar());
                chatInfo.setSendName(User.getInstance().userInfo.getNickname());
                info.setChatInfo(chatInfo);
                info.setGroupInfo(groupInfo);
                t.putExtra("info", info);
                t.putExtra("show", false);
                // With CLEAR_TOP and SINGLE_TOP, an existing chat activity in the task has the
                // activities above it removed and receives this intent instead of being recreated.
                t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(t);
                break;
            case R.id.imageIcon:
                //查看大图
                List<String> list = new ArrayList<String>();
                list.add(detail.getAvatar());
                ImagePagerActivity.startImagePagerActivity(context,list,0);
                break;
            case R.id.rela_more:
                bundle.clear();
                bundle.putString("uid",uid);
                ScreenSwitch.switchActivity(context,TaParticipationActivity.class,bundle);
                break;
            case R.id.linearImages:
            case R.id.imgPhotos:
            {
                bundle.clear();
                // Both the photo strip and the icon open the private feed; only the analytics
                // event differs between your own page and someone else's.
                if(TextUtils.equals(uid, User.getInstance().getUid())){
                    MobclickAgent.onEvent(this, "MyMoments");
                }else{
                    MobclickAgent.onEvent(this, "OthersMoments");
                }
                // uid must be numeric here, because Integer.parseInt throws NumberFormatException
                // for any other text.
                bundle.putInt("nid", Integer.parseInt(uid));
                bundle.putString("name",detail.getNickName());
                ScreenSwitch.switchActivity(context, PrivateDayFeedActivity.class, bundle);
            }
                break;
            case R.id.ll_more_layout:
                //跳转到个人小店页面
                if(isHaveShop){
                    bundle.clear();
                    bundle.putString(WebActivity.URL,detail.getMall_url());
                    bundle.putString(WebActivity.TITLE_TEXT,"我的小铺");
                    ScreenSwitch.switchActivity(context, WebActivity.class, bundle);
                }
                break;
            case R.id.linearOpen:
                //开通小店页面
                bundle.clear();
                // Opens the web page for opening a shop, with its title from the same constants
                // class.
                bundle.putString(WebActivity.URL,H5URLConstant.H5_OPEN_SHOP);
                bundle.putString(WebActivity.TITLE_TEXT,H5URLConstant.H5_OPEN_SHOP_TITLE);
                ScreenSwitch.switchActivity(context, WebActivity.class, bundle);
                break;
            //邀请关注我
            case R.id.tvInvite:
                // Sends the invite and shows the spinner; the result is handled in the
                // INVITE_ATTENTION_ME branch of response.
                if(net != null){
                    net.inviteAttentionMe(User.getInstance().getUid(), User.getInstance().getSign(),uid);
                    ShowDialog();
                }
                break;
            //关注
            case R.id.tvAttion:
                // Sends the follow request; a success is broadcast through the relation manager,
                // which redraws the buttons.
                if(net != null){
                    net.attentionFriend(User.getInstance().getUid(), User.getInstance().getSign(),uid);
                    ShowDialog();
                }
                break;
            default:
                break;

        }
    }

    private void ShowDialog(){
        // The spinner is built on first use and then reused; it is shown only if it is not already
        // showing, so back-to-back requests share one dialog.
        if(dialog == null){
            dialog = MyDialog.getInstance().Loading(context,"加载中...");
        }
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    private void cancelDialog(){
        // Safe to call when no dialog exists or it is already closed, which is why response can
        // call it unconditionally.
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    @Override
    public void reLoad() {
        // Retry path: shows the loading state again and repeats the profile request.
        Loading();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are closed and dropped so no window stays attached to a destroyed activity.
        if(toastDialog != null && toastDialog.isShowing()){
            toastDialog.dismiss();
        }
        toastDialog = null;

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;

        // Mirrors the registrations in onCreate so the singleton managers stop calling back into
        // this activity.
        MyTCManager.getInstance().removeMessageListener(sysListener);
        ShowModifyRelationManager.getInstance().removeListener(listener);
    }

    @Subscribe
    @Override
    public void onEvent(BaseEvent event) {
        // A RefreshEvent repeats the profile request without calling Loading, so the current
        // content stays on screen until the reply replaces it.
        if (event instanceof RefreshEvent) {
            // 刷新事件
            initData();
        }
    }
    /**
     * 消息监听
     */
    private MessageListener sysListener = new MessageListener() {

        /**
         * 消息监听 消息分发
         */
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for(TIMMessage msg : list){
                // Only messages from the sender "DYW_SYSTEM" are parsed. Type 5 (follow) and type
                // 10 (unfollow) from the user on this page update the buttons from the
                // relationship they carry.
                if("DYW_SYSTEM".equals(msg.getSender())){
                    SystemMessage systemMessage;
                    try {
                        systemMessage = JsonParseUtils.parserSystemMessage(msg);
                        // A message that parses to null is skipped; a parse exception is printed
                        // and the loop goes on to the next message.
                        if(systemMessage != null)
                            switch(systemMessage.getType()){
                                //关注
                                case SystemMessage.Attentioned:
                                    if(ShowDetailsInfo.this.uid.equals(systemMessage.getAttentioned().getFromUid()))
                                        refrushBtn(systemMessage.getAttentioned().getRelationship());
                                    break;
                                //取消关注
                                case SystemMessage.Cancel_Attrntion:
                                    if(ShowDetailsInfo.this.uid.equals(systemMessage.getCancelAttrntion().getFromUid()))
                                        refrushBtn(systemMessage.getCancelAttrntion().getRelationship());
                                    break;
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    };
    /**
     * 关系变更监听
     */
    private ShowModifyRelationManager.ModifyListener listener = new ShowModifyRelationManager.ModifyListener() {
        @Override
        public void addBlacklist(String uid, boolean isFlag) {
            // Acts only for this page's user. Blocking sets the blacklist flag to 1 and the
            // relationship to 0; unblocking clears the flag but leaves the stored relationship,
            // which refrushdata then draws from.
            if(ShowDetailsInfo.this.uid.equals(uid)){
                if(isFlag){
                    detail.setBlacklist(1);
                    detail.setRelationship(0);
                }else{
                    detail.setBlacklist(0);
                }
                refrushdata();
            }
        }

        @Override
        public void modifyRemark(String uid, String remark) {
            // Updates the stored remark and the label directly, without redrawing the rest of the
            // profile; an empty remark is stored as "" and hides the label.
            if(ShowDetailsInfo.this.uid.equals(uid)){
                if(TextUtils.isEmpty(remark)){
                    detail.setRemark("");
                    tvDes.setVisibility(View.INVISIBLE);
                }else{
                    detail.setRemark(remark);
                    tvDes.setText("备注:"+ remark);
                    tvDes.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void modifyRelationShip(String uid, int relationShip) {
            Loger.e("ABC",ShowDetailsInfo.this.getClass().getName() + " >modifyRelationShip");
            // Follow and unfollow replies from this page, and changes from other screens, arrive
            // here; only the buttons are redrawn, and only for a matching uid.
            if(ShowDetailsInfo.this.uid.equals(uid)){
                refrushBtn(relationShip);
            }
        }
    };
}
