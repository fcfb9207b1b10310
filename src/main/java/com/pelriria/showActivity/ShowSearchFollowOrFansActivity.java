/*
 * Lets the user search, by keyword, either the accounts they follow or their fans, and shows the
 * matches in a pull-to-refresh list. The search kind comes from an intent extra, and pressing the
 * keyboard's search key sends a first-page request through ShowFriendNetWork with this activity as
 * listener. Results come back in response(), which replaces the list after a search or refresh and
 * appends to it after a load-more. The fields page, refreshType and list are shared between the
 * request side and response(), and the adapter displays that same list.
 */
package com.pelriria.showActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ShowSearchFollowOrFansAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowFollowAndFan;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关注和粉丝的Activity
 *
 */
public class ShowSearchFollowOrFansActivity extends LoadActivity implements XListView.IXListViewListener {

    private ShowSearchFollowOrFansActivity mContext;
    private XListView xListView;
    private TextView search_cancel, tv_no_result;
    private ShowSearchFollowOrFansAdapter adapter;
    private EditText search_editText;
    private ImageView cancel_img;
    /**
     * 1 tells response() to clear the list before adding results, 0 to append them; it is set
     * before each request.
     */
    private int refreshType = 1;
    private LoadingDialog dialog;

    // 搜索类型，默认是搜索关注的
    private int searchType = search_follows;
    public final static int search_follows = 1; // 搜索关注的
    public final static int search_fans = 2; // 搜索粉丝的
    /**
     * page is 1-based and advances only in response() when a full page arrives; MAX_SIZE is both
     * the requested page size and the threshold for "more may exist".
     */
    private int page = 1, MAX_SIZE = 20;
    private ShowFriendNetWork net;
    /**
     * The adapter is built on this same list, and response() mutates it in place.
     */
    private List<ShowFollowAndFan> list = new ArrayList<>();
    public static final String SEARCH_FANS_AND_FOLLOWS_KEY = "search_fans_and_follows_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_search_follow_or_fans, R.layout.show_activity_search_title);

        hide();
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        if (net == null) {
            // Passing this as the listener is what routes finished requests back into response().
            net = new ShowFriendNetWork(mContext, this, false);
        }

        if (getIntent().getExtras() != null) {
            searchType = getIntent().getExtras().getInt(SEARCH_FANS_AND_FOLLOWS_KEY);
        }

    }

    private void initView() {
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        cancel_img = (ImageView) findViewById(R.id.cancel_img);
        cancel_img.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setNoMore();

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from list indices, hence position - 1; rows
                // without a uid do nothing.
                if (!TextUtils.isEmpty(list.get(position - 1).getUid())) {
                    ActivityManager.goToSHowDetailsActivity(mContext, "" + list.get(position - 1).getUid());
                }
            }
        });

        search_editText = (EditText) findViewById(R.id.search_edittext);
        search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query; returning false leaves other editor
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 当按了搜索之后关闭软键盘
                    ((InputMethodManager) search_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            v.getWindowToken(), 0);

                    // The dialog stays up until response() calls cancelDialog.
                    ShowDialog();
                    // 新的搜索从第一页开始
                    page = 1;
                    refreshType = 1;
                    // 隐藏后开始进行搜索
                    getData();
                }
                return false;
            }
        });
        search_editText.addTextChangedListener(new MyTextWatcher());

        // 自动调起输入法
        search_editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) search_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_editText, 0);
            }
        }, 100);

        adapter = new ShowSearchFollowOrFansAdapter(mContext, list);
        xListView.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The keyword is read from the box at request time, so a later load-more uses whatever
        // text is there then, with the page count from the earlier search.
        if (searchType == search_follows) {
            net.searchAttention(User.getInstance().getUid(), User.getInstance().getSign(), search_editText.getText().toString(), page, MAX_SIZE);
        } else if (searchType == search_fans) {
            net.searchFans(User.getInstance().getUid(), User.getInstance().getSign(), search_editText.getText().toString(), page, MAX_SIZE);
        }
    }


    @Override
    public void reLoad() {

    }

    @Override
    public void onRefresh() {
        // Posting with zero delay runs the load after the current list callback returns.
        xListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(1);
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        xListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(0);
            }
        }, 0);
    }

    /**
     * 0 (load more) keeps page, already advanced by the last full response; 1 (refresh) restarts
     * at page 1.
     */
    protected void LoadMsg(int i) {
        switch (i) {
            // 加载更多
            case 0:
                refreshType = 0;
                getData();
                break;
            // 刷新
            case 1:
                page = 1;
                refreshType = 1;
                getData();
                break;
        }
    }

    @Override
    public void response(boolean success, RequestConfig rc, ResponseResult rt) {
        super.response(success, rc, rt);
        // Skips all view work once the activity is destroyed.
        if (!isDestroy) {
            // Both indicators and the dialog are stopped whatever the outcome, including errors
            // and unmatched URLs.
            xListView.stopLoadMore();
            xListView.stopRefresh();
            cancelDialog();
            try {
                if (rc.url.equals(URLConstant.SEARCH_ATTENTION)) { // 搜索关注的
                    SimpleArrayMap<String, Object> map = JsonParseUtils.searchFollows(rt.responseData.toString().trim());
                    String error = map.get("error") + "";//错误码
                    String message = map.get("message") + "";
                    // Unboxing a missing count throws, which the catch below absorbs before any
                    // list change.
                    int count = (int) map.get("count");//总数
                    if (error.equals("0")) {
                        ArrayList<ShowFollowAndFan> listData = (ArrayList<ShowFollowAndFan>) map.get("list");
                        if (refreshType == 1) {
                            list.clear();
                        }
                        // Example: page 1 returns 20 items, so page becomes 2 and load-more is
                        // enabled; the next call returns 7, which are appended (27 total) and
                        // load-more is disabled.
                        if (listData.size() < MAX_SIZE) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            page++;
                            xListView.setPullLoadEnable(true);
                        }
                        list.addAll(listData);

                        // An empty result shows the no-result text and hides the list, without
                        // touching the adapter.
                        if (list.size() > 0) {
                            tv_no_result.setVisibility(View.GONE);
                            adapter.refreshData(list);
                            xListView.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_result.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A non-zero error code leaves the current list unchanged.
                        CommToast.showToast(mContext, message);
                    }
                } else if (rc.url.equals(URLConstant.SEARCH_FANS)) { // 搜索粉丝的
                    // Same handling as the follows branch, parsed with the fans parser.
                    SimpleArrayMap<String, Object> map = JsonParseUtils.searchFans(rt.responseData.toString().trim());
                    String error = map.get("error") + "";//错误码
                    String message = map.get("message") + "";
                    int count = (int) map.get("count");//总数
                    if (error.equals("0")) {
                        ArrayList<ShowFollowAndFan> listData = (ArrayList<ShowFollowAndFan>) map.get("list");
                        if (refreshType == 1) {
                            list.clear();
                        }
                        if (listData.size() < MAX_SIZE) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            page++;
                            xListView.setPullLoadEnable(true);
                        }
                        list.addAll(listData);

                        if (list.size() > 0) {
                            tv_no_result.setVisibility(View.GONE);
                            adapter.refreshData(list);
                            xListView.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_result.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Loger.e("JSONException", e.toString());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                ScreenSwitch.finish(mContext);
                break;
            case R.id.cancel_img:
                // Clearing the text also fires MyTextWatcher, which hides the icon as well.
                search_editText.setText("");
                cancel_img.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Passes the click on to the base class after local handling.
        super.onClick(v);
    }

    // 加载提示
    private void ShowDialog() {
        // Created once and reused for later searches.
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // 取消加载提示
    private void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the box holds text.
            cancel_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reports an analytics event on every edit, not once per search.
            UmengTools.onEvent(mContext, "relationship_search");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog left open by a request still in flight.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

}
