/*
 * Shows a pull-to-refresh, auto-loading list of shows fetched page by page, 10 per page, from
 * showlist. Refresh requests page 1 and load-more requests page + 1, and flag records which was
 * asked so response() can decide whether page advances or resets. page changes only after a
 * successful response. Tapping a row opens EventDetailsActivity with that item's id and charity
 * flag, and an empty list shows a view that reloads when tapped.
 */
package com.pelriria.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.HotDraftListViewAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.HotDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;

public class AllDraftActivity extends LoadActivity implements XListView.IXListViewListener{
    private Context mContext;
    private AdvocacyShowNetWork advocacyShowNetWork;
    private XListView xListView;
    private HotDraftListViewAdapter draftAdapter;
    private View emptyView;

    private ArrayList<HotDraft> list;
    /**
     * Last page received successfully; load-more asks for page + 1.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * True while a load-more request is outstanding and false for refresh, so response() knows
     * whether to append results or replace the list.
     */
    private boolean flag = false;

    /**
     * Also triggered by tapping the empty view; it requests the current page again.
     */
    @Override
    public void reLoad() {
        Loading();
        draftData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alldraft);
        mContext = this;
        initView();

    }
    private void initView() {
        getTitleBarManager().setTitleText(R.string.all_draft_title);
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        advocacyShowNetWork = new AdvocacyShowNetWork(mContext,this,tpisViewConfig);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        initEmptyView();
        xListView.setRefreshTime(Tools.getTime());
        setAdapter();
    }
    private void initEmptyView() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
        LinearLayout linearLayout = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // The empty view is added to the list's parent only when none is set yet, because
        // setEmptyView shows and hides it but does not add it to the layout.
        if (xListView.getEmptyView() == null) {
            ((ViewGroup) xListView.getParent()).addView(emptyView);
        }
        xListView.setEmptyView(emptyView);
    }


    private void setAdapter() {
        list = new ArrayList<HotDraft>();
        draftAdapter = new HotDraftListViewAdapter(this,list);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into list.
                HotDraft hotDraft = list.get((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("isCharity",hotDraft.getIsCharity());
                bundle.putString("id",hotDraft.getId());
                ScreenSwitch.switchActivity(AllDraftActivity.this,EventDetailsActivity.class,bundle);
            }
        });
        xListView.setAdapter(draftAdapter);
        draftData();
    }

    private void draftData() {
        advocacyShowNetWork.showlist(""+page,""+limit);
    }

    @Override
    public void onRefresh() {
        flag=false;
        advocacyShowNetWork.showlist("1",""+limit);
    }

    @Override
    public void onLoadMore() {
        flag = true;
        advocacyShowNetWork.showlist(""+(page+1),""+limit);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Both indicators are stopped first so they end whatever the outcome of the request.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (isSuccess){
            try {
                SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowList(rt.responseData.toString().trim());
                int error = (Integer) map.get("error");
                String message = "" + map.get("message");

                if (rc.url.equals(URLConstant.GET_SHOWLIST)) {
                    if (error == 0) {
                        LoadSuccess();
                        // Example: with page 1 a load-more success makes page 2 and appends the
                        // new items, while a refresh success sets page back to 1 and replaces the
                        // list.
                        if(flag){
                            page++;
                        }else{
                            page = 1;
                        }
                        ArrayList<HotDraft> list = (ArrayList<HotDraft>) map.get("list");
                        if(page > 1){
                            this.list.addAll(list);
                        }else{
                            this.list = list;
                        }

                        // More pages are assumed while the list holds at least page*limit items.
                        // Example: 10 items on page 1 gives 10 >= 10, so load-more stays on; 4
                        // more on page 2 give 14 < 20, so it is turned off.
                        if(this.list!= null && this.list.size() >= page*limit){
                            xListView.setPullLoadEnable(true);
                        }else if(this.list != null && this.list.size()<page*limit){
                            xListView.setPullLoadEnable(false);
                        }

                        // The adapter gets the current list each time because a refresh replaces
                        // this.list with a new object.
                        draftAdapter.refrushData(this.list);

                    } else {
                        // Already loaded items stay visible on a server error; the failed state is
                        // shown only when there is nothing to show.
                        if(this.list.size()>0 ){
                            LoadSuccess();
                        }else{
                            LoadFailed();
                        }
                        if(error == 9070101){
                            CommToast.showToast(mContext, message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                setError(rc);
                CommToast.showToast(mContext, getResources().getString(R.string.server_error));
            }
        } else {
            setError(rc);
            CommToast.showToast(mContext, getResources().getString(R.string.server_error));
        }
    }

    /**
     * Used on network and parse errors for the list request: with items already shown the loaded
     * state is kept, otherwise the failed state with the reload view is shown.
     */
    public void setError(RequestConfig rc){
        if (rc.url.equals(URLConstant.GET_SHOWLIST)) {
            if(list.size()>0){
                LoadSuccess();
            }else{
                LoadFailed();
            }
        }
    }


}
