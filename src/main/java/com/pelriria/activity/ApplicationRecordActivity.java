/*
 * Shows the user's application records in a paged pull-to-refresh list, with a tappable empty view
 * that reloads. Pull-to-refresh asks for page 1 and load-more asks for page + 1; flag records
 * which one is pending. A successful response moves page forward or back to 1, then listloaded
 * either appends rows or replaces them, and turns load-more on or off. Failed responses keep any
 * rows already shown and show the failure state only when the list is empty.
 */
package com.pelriria.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.MyRecordAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.MyRecord;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.alvoria.XListView;

import java.util.ArrayList;

public class ApplicationRecordActivity extends LoadActivity implements XListView
        .IXListViewListener {
    private XListView xListView;
    private View emptyView;
    private Context mContext;
    private AdvocacyShowNetWork netWork;
    private MyRecordAdapter adapter;
    /**
     * page is the last page loaded successfully; limit is the number of rows asked for per page.
     */
    private int page = 1, limit = 10;
    private ArrayList<MyRecord> list;
    /**
     * True while the pending request is a load-more, false for a refresh or first load.
     */
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_record);
        mContext = this;
        initView();
        setAdapter();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        initEmptyView();

        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
    }

    private void initEmptyView() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview,
                null);
        LinearLayout linearLayout = (LinearLayout) emptyView.findViewById(R.id
                .list_emptyview);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        // -1 is MATCH_PARENT, so the empty view fills both width and height.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // The empty view is added to the list's parent only if none is set yet, so setEmptyView
        // has a visible sibling to switch to.
        if (xListView.getEmptyView() == null) {
            ((ViewGroup) xListView.getParent()).addView(emptyView);
        }
        xListView.setEmptyView(emptyView);
    }

    private void setAdapter() {
        list = new ArrayList<>();
        adapter = new MyRecordAdapter(mContext, list);
        xListView.setAdapter(adapter);
        // Starts the first load with page 1 and flag false.
        setDate();
    }

    public void setDate() {
        // Requests the current page value, which after load-more can be above 1; reLoad calls this
        // as well.
        netWork.mineApply(User.getInstance().getUid(), User.getInstance().getSign(),
                "" + page, "" + limit);
    }

    @Override
    public void onDestroy() {
        if (netWork != null) {
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void reLoad() {
        Loading();
        setDate();
    }

    @Override
    public void onRefresh() {
        flag = false;
        // page is reset only when page 1 arrives, so a failed refresh keeps the loaded pages.
        netWork.mineApply(User.getInstance().getUid(), User.getInstance().getSign(),
                "1", "" + limit);
    }

    @Override
    public void onLoadMore() {
        // flag true makes a successful response increment page.
        flag = true;
        netWork.mineApply(User.getInstance().getUid(), User.getInstance().getSign(),
                "" + (page + 1), "" + limit);
    }

    /**
     * Example with limit 10: page 1 returns 10 rows, and since 10 < 10 is false, load-more stays
     * on; page 2 returns 7, and since 17 < 20, load-more is turned off.
     */
    public void listloaded(SimpleArrayMap<String, Object> map) {
        if (page > 1) {
            ArrayList<MyRecord> list = (ArrayList<MyRecord>) map.get("list");
            this.list.addAll(list);
        } else {
            // On page 1 the list is replaced by the parsed list object, which the adapter then
            // receives through refrushData.
            this.list = (ArrayList<MyRecord>) map.get("list");
        }
        if (this.list.size() < limit * page) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
        adapter.refrushData(this.list);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Both indicators are stopped on every response, successful or not, so the list never
        // stays stuck in a loading gesture.
        xListView.stopLoadMore();
        xListView.stopRefresh();
       if(isSuccess){
           try {
               if (rc.url.equals(URLConstant.MINE_APPLY)) {
                   SimpleArrayMap<String, Object> map = AdvocacyShowJson.getMyRecordList
                           (rt.responseData.toString().trim());
                   int error = (Integer) map.get("error");
                   String message = "" + map.get("message");
                   if(error == 0){
                       // page changes only here, after a successful response, which makes a failed
                       // load-more retry the same page.
                       if (flag) {
                           page++;
                       } else {
                           page = 1;
                       }
                       LoadSuccess();
                       listloaded(map);
                   }else{
                       // When rows are already shown, the content state is kept and only the
                       // server message is shown as a toast.
                       if (list.size() > 0) {
                           LoadSuccess();
                       } else {
                           LoadFailed();
                       }
                       CommToast.showToast(mContext, message);
                   }

               }
           } catch (Exception e) {
               e.printStackTrace();
               if (list.size() > 0) {
                   LoadSuccess();
               } else {
                   LoadFailed();
               }
               CommToast.showToast(mContext, getResources().getString(R.string
                       .server_error));
           }
       }  else {
            // A failed request only updates the view state here; no toast is shown.
            if (list.size() > 0) {
                LoadSuccess();
            } else {
                LoadFailed();
            }
        }

    }
}
