/*
 * Shows a paged list of messages for one show, chosen by the "showId" extra, and lets the user
 * open an entry in AddShowActivity. Every load goes through the same network helper: first load,
 * pull-to-refresh, load-more, a tap on the empty view, and a successful return from the edit
 * screen. Replies arrive in response, which parses them and passes the list to listloaded. The
 * page counter and flag decide whether a reply replaces the list or is appended to it.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.ShowEventMessageAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowEventMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动留言
 */

public class ShowEventMessageActivity extends LoadActivity implements XListView.IXListViewListener {


    private ShowEventMessageActivity mContext;
    private Dialog dialog;
    private View emptyView;
    private XListView listView;
    private List<ShowEventMessage> infoList = new ArrayList<ShowEventMessage>();
    private ShowEventMessageAdapter adapter;
    private AdvocacyShowNetWork netWork;
    private String showId="";
    /**
     * True while the pending request is a load-more; response then advances page by one, otherwise
     * it resets page to 1.
     */
    private boolean flag = false;
    /**
     * Last page successfully shown, starting at 1; listloaded and the load-more request both
     * depend on it.
     */
    private int page = 1;//加载更多的处理
    private int limit = 10;// 每页条目个数

    /**
     * Request code used to recognise the edit screen's result in onActivityResult.
     */
    private static final int CALL_SHOWEVENT = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_show_event_message);

        Bundle bundle = getIntent().getExtras();

        // With no extras or an empty showId there is nothing to load, so the screen closes before
        // any view is built.
        if(bundle == null)
        {
            ScreenSwitch.finish(this);
        }else {
            showId = bundle.getString("showId");

            if(Tools.isNull(showId))
            {
                ScreenSwitch.finish(this);
            }else {
                mContext = this;
                initView();
                initData();
            }
        }

    }

    private void initData() {

        // Requests whatever page currently holds; the reply is handled in response.
        netWork.apply_list(User.getInstance().getUid(),User.getInstance().getSign(),showId, page+"", limit+"");//操作数据请求
    }

    private void initView() {

        // Turns off the helper's own loading indicator; onActivityResult shows a separate dialog
        // instead.
        TpisViewConfig viewConfig = new TpisViewConfig(mContext);
        viewConfig.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(mContext,this,viewConfig);//操作数据请求对象
        listView = (XListView) findViewById(R.id.xListView);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        initEmptyView();

        // Passes the tapped message and showId to the edit screen; the item is read from the
        // current infoList, which listloaded may replace.
        adapter = new ShowEventMessageAdapter(mContext,infoList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("show",(Serializable) infoList.get(position));
                bundle.putString("showId",showId);
                ScreenSwitch.switchActivity(mContext, AddShowActivity.class,bundle,CALL_SHOWEVENT);
            }
        });
        listView.setAdapter(adapter);
    }

    private void initEmptyView()
    {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
        LinearLayout emptytext = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
        emptytext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Adds the empty view to the list's parent only when no empty view is set yet, so it is
        // attached once.
        if (listView.getEmptyView() == null) {
            ((ViewGroup) listView.getParent()).addView(emptyView);
        }
        listView.setEmptyView(emptyView);
    }

    private void showTimeDialog() {
        dialog = MyDialog.getInstance().Loading(mContext, "");
        // 使dialog能够响应Touch外部消失和返回键消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void cancelTimeDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    /**
     * 重新加载回调
     */
    @Override
    public void reLoad() {
        // Reloads the page stored in page, not necessarily page 1.
        Loading();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the edit screen reloads; clearing flag and resetting page makes
        // the reply replace the list.
        if(resultCode ==RESULT_OK)
        {
            if(requestCode == CALL_SHOWEVENT)
            {
                showTimeDialog();
                flag = false;
                page = 1;
                initData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId())
        {
            default:
                break;
        }
    }

    /**
     * 返回回调
     * @param resultMap
     */
    public void listloaded(SimpleArrayMap<String, Object> resultMap) {
        // By now response has set page, so page 1 replaces the list and later pages append. With
        // limit 10, a second page of 7 gives 17 < 20 and disables load-more. A second page of 10
        // gives 20, which keeps it on.
        if (page > 1) {
            ArrayList<ShowEventMessage> list =(ArrayList<ShowEventMessage>) resultMap.get("list");
            infoList.addAll(list);
        } else {
            infoList = (ArrayList<ShowEventMessage>) resultMap.get("list");
        }

        if(infoList.size()<limit*page)
        {
            listView.setPullLoadEnable(false);
        }else {
            listView.setPullLoadEnable(true);
        }

        adapter.refrushData(infoList);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig config, ResponseResult result) {

        // Both indicators stop on every reply, whatever the request or outcome.
        listView.stopLoadMore();
        listView.stopRefresh();

        // On failure, load keeps the list if it has rows and shows the failed state otherwise.
        if(!isSuccess)
        {
            cancelTimeDialog();
            load();
            return;
        }

        try {
            if (isSuccess) {
                // Only replies from the message-list request are processed; other URLs are
                // ignored.
                if (config.url.equals(URLConstant.APPLY_LIST)) {
                    cancelTimeDialog();//关闭进度条
                    String responseString = result.responseData.toString().trim();
                    SimpleArrayMap<String, Object> resultMap = AdvocacyShowJson.getApplyList(responseString);
                    int error = (int) resultMap.get("error");
                    String message = resultMap.get("message") + "";
                    if (error == 0) {
                        // page moves forward only after a successful load-more, so a failed
                        // load-more leaves it unchanged and the next attempt asks for the same
                        // page.
                        if (flag) {
                            page++;
                        } else {
                            page = 1;
                        }
                        LoadSuccess();
                        listloaded(resultMap);

                    } else {
                        load();
                        CommToast.showToast(mContext, message);
                    }

                }

            }
        } catch (Exception ex) {
            // Any exception while parsing ends here, including a missing error entry, since
            // unboxing a null into int throws.
            ex.printStackTrace();
            load();
            cancelTimeDialog();
            CommToast.showToast(mContext, getString(R.string.server_error));
        }
    }

    /**
     * 捕获异常后在显示
     */
    public void load() {
        if (infoList.size() > 0) {
            this.LoadSuccess();
        } else {
            this.LoadFailed();
        }
    }

    @Override
    public void onRefresh() {

        // Asks for page 1 directly; page itself is reset to 1 in response once the reply succeeds.
        flag = false;
        netWork.apply_list(User.getInstance().getUid(),User.getInstance().getSign(),showId, "1", limit+"");
    }

    @Override
    public void onLoadMore() {
        flag = true;
        // Requests the page after the last one shown; page is not changed until the reply
        // succeeds.
        netWork.apply_list(User.getInstance().getUid(),User.getInstance().getSign(),showId, (page + 1)+"", limit+"");

    }

    @Override
    public void onDestroy() {

        ScreenSwitch.finish(this, null,RESULT_OK);

        if (netWork != null) {
            // Detaches this activity as the network callback before the base teardown.
            netWork.setCallBackResponseListener(null);
        }

        super.onDestroy();
    }

    private long exitTime;
}
