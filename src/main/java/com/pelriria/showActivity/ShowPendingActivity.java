/*
 * Shows one group-join application from a system message and lets the user accept or refuse it.
 * onCreate reads the SystemMessage from the "message" extra, sets the title bar, binds the views
 * and fills them from the message. Each button sends its request through a lazily created
 * ShowFriendNetWork and shows a loading dialog, but only while the message's isAgree value is 0.
 * Replies for the other values show a toast instead. response closes the dialog and, for error "0"
 * or "8060802", writes the new agree state to ChatMessageDao and to the message before finishing.
 * Any other error shows the server's message.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.SystemMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import org.json.JSONException;

public class ShowPendingActivity extends LoadActivity{

    private ShowPendingActivity context;
    private ImageView imageIcon;
    private TextView tvTitle,tvContent,tvTime,tvName,tvRefused,tvOK;
    private LoadingDialog dialog;
    private ShowFriendNetWork net;
    /**
     * The application being handled; isAgree is 0 while pending, 1 once agreed and 2 once refused,
     * as the toasts below show.
     */
    private SystemMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_pending);
        context = this;
        hide();
        // Runs before the views are bound. Finishing here does not stop onCreate, so initView
        // still runs, and initData returns early when the message is null.
        initBundle();
        getTitleBarManager().setTitleText("系统消息");//设置标题文本
        getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);//设置标题栏背景
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back);//设置默认返回键图标
        initView();
        initData();
    }

    private void initBundle(){
        message = (SystemMessage) getIntent().getSerializableExtra("message");
        // A message of any other type also closes the screen.
        if(message == null || message.getType() != SystemMessage.Apply_Group){
            ScreenSwitch.finish(context);
        }
    }

    private void initData(){
        if(message == null){
            return;
        }
        Tools.getImageRound(context,imageIcon,message.getApplyGroup().getGroupIcon(),getResources().getDrawable(R.mipmap.defaultpic));
        tvTitle.setText(message.getApplyGroup().getGroupName());
        tvContent.setText(message.getContent());
        tvName.setText(message.getApplyGroup().getFromNickName());
        tvTime.setText(Tools.getTimeYMD(message.getCreateTime()));
    }

    private void initView(){
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The pull layout is only a container here; refresh and load-more are both turned off.
        refreshLayout.setOnRefresh(false);
        refreshLayout.setOnLoadMore(false);
        imageIcon = (ImageView) findViewById(R.id.imageIcon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvName = (TextView) findViewById(R.id.tvName);
        tvRefused = (TextView) findViewById(R.id.tvRefused);
        tvRefused.setOnClickListener(this);
        tvOK = (TextView) findViewById(R.id.tvOK);
        tvOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvRefused:
                // Only a pending message sends a request. States 1 and 2 show which choice was
                // already made, and any other value does nothing.
                if(message.isAgree() == 0){
                    if(net==null){
                        // One network helper is shared by both buttons.
                        net = new ShowFriendNetWork(context, this,false);
                    }
                    net.refuseJoinGroup(User.getInstance().getUid(),User.getInstance().getSign(),message.getMid());

                    // The dialog stays up until response runs cancelDialog.
                    ShowDialog();
                }else if(message.isAgree() == 1){
                    CommToast.showToast(context,"您已同意");
                }else if(message.isAgree() == 2){
                    CommToast.showToast(context,"您已拒绝");
                }
                break;

            case R.id.tvOK:
                if(message.isAgree() == 0) {
                    if (net == null) {
                        net = new ShowFriendNetWork(context, this,false);
                    }
                    // Agreeing also sends the applicant's uid and the group id; refusing sends
                    // only the message id.
                    net.agreeJoinGroup(User.getInstance().getUid(), User.getInstance().getSign(), message.getMid(), message.getApplyGroup().getFromUid(), message.getApplyGroup().getGroupId());

                    ShowDialog();
                }else if(message.isAgree() == 1){
                    CommToast.showToast(context,"您已同意");
                }else if(message.isAgree() == 2){
                    CommToast.showToast(context,"您已拒绝");
                }

                break;
        }
    }

    @Override
    public void response(boolean rs, RequestConfig rc, ResponseResult rt) {
        super.response(rs, rc, rt);
        try{
            // Closed first on every reply, even when the activity is destroyed or the result is
            // null, so the spinner never stays up.
            cancelDialog();
            if(!isDestroy && rt!=null){
                if(rs){
                    if(rc.url.equals(URLConstant.AGREE_JOIN_GROUP)){ //同意加群
                        SimpleArrayMap<String,Object> returnMap = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                        String error = ""+returnMap.get("error");
                        // This local shadows the field, so the SystemMessage is reached through
                        // this.message below.
                        String message = ""+returnMap.get("message");
                        if(error.equals("0")){//同意加群成功
                            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                            // The state is stored in the database before the in-memory copy
                            // changes and the screen closes.
                            dao.upDataSystemMessageIsAgree(this.message.getMid(),1);
                            this.message.setAgree(1);
                            ScreenSwitch.finish(context);
                        }else if(error.equals("8060802")){
                            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                            dao.upDataSystemMessageIsAgree(this.message.getMid(),2);
                            this.message.setAgree(2);
                            ScreenSwitch.finish(context);
                        }else{
                            CommToast.showToast(context,message);
                        }
                    }else if(rc.url.equals(URLConstant.REFUSE_JOIN_GROUP)){ //拒绝加群
                        SimpleArrayMap<String,Object> returnMap = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                        String error = ""+returnMap.get("error");
                        String message = ""+returnMap.get("message");
                        if(error.equals("0")){//拒绝加群成功
                            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                            dao.upDataSystemMessageIsAgree(this.message.getMid(),2);
                            this.message.setAgree(2);
                            ScreenSwitch.finish(context);
                        }else if(error.equals("8060802")){
                            ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                            dao.upDataSystemMessageIsAgree(this.message.getMid(),1);
                            this.message.setAgree(1);
                            ScreenSwitch.finish(context);
                        }else{
                            CommToast.showToast(context,message);
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            Loger.e("JSONException", e.toString());
        }
    }

    @Override
    public void reLoad() {

    }

    /**
     * The dialog is built on first use and reused, and it is shown only if it is not already
     * showing.
     */
    private void ShowDialog(){
        if(dialog == null){
            dialog = MyDialog.getInstance().Loading(context, "加载中...");
        }
        if(dialog != null){
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    private void cancelDialog(){
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.cancel();
            }
        }
        dialog = null;
    }
}
