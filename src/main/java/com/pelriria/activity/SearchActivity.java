/*
 * A search screen that serves several kinds of search, chosen by the int extra "search" (kept in
 * key). That value fixes the hint, the result list and its adapter, the preference key for saved
 * keywords and the server request. onCreate checks the extras, builds the views, lets setAdapter
 * load the history for the mode and attach the result adapter, then shows the saved-keyword list.
 * Each search entry point ends in doSearch, which sends a paged request; one shared EventNetWork
 * listener matches the reply URL, merges the page into its list, sets whether load-more is
 * allowed, switches from history to results and saves the keyword. The methods share page, action,
 * keyWord, _keyWord and the location fields, and their order of updates decides which page and
 * position the next request uses.
 */
package com.pelriria.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelriria.R;
import com.pelriria.adapter.DeliveryShopInfoAdapter;
import com.pelriria.adapter.RankAdapter;
import com.pelriria.adapter.RankNewJoinAdapter;
import com.pelriria.adapter.SearchAdapter;
import com.pelriria.adapter.SearchAllShowAdapter;
import com.pelriria.adapter.SearchHistoryAdapter;
import com.pelriria.adapter.SearchShowUserAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.CenterStore;
import com.pelriria.bean.Rank;
import com.pelriria.bean.ShowItem;
import com.pelriria.bean.ShowUserItem;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.ILocateListener;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.service.LocationService;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends LoadActivity implements XListView.IXListViewListener {

    /**
     * Set to this in onCreate and used as the Context everywhere, including inside the anonymous
     * listeners, where plain this would mean the listener.
     */
    private SearchActivity context;
    private ImageView search_click, iv_clear_search;
    private EditText editText;
    private XListView pullableListView;
    private View emptyView;
    private Button search_ensure_delivery_btn;

    /**
     * Used only for the delivery confirmation in onClick. It is built with this activity as its
     * second argument, and its reply is handled by response() at the end of the class rather than
     * by net's listener.
     */
    private SpokesManNetWork spokesManNetWork;

    /**
     * Result lists, one per kind of search. Each is filled only by the reply branch for its URL: a
     * refresh clears it before adding the new page, and a load-more appends to it.
     */
    private List<CenterStore> centerList = new ArrayList<CenterStore>();
    private List<Rank> rankList = new ArrayList<>();
    private List<SpokeBackUser> spokeBackUserList = new ArrayList<>();//代言返现
    private List<ShowItem> showList = new ArrayList<>();
    private List<ShowUserItem> showUserList = new ArrayList<>();

    private RankAdapter rankAdapter;
    private RankNewJoinAdapter cashBackAdapter;
    private SearchAdapter centerAdapter;
    private DeliveryShopInfoAdapter mDeliveryShopInfoAdapter;
    private SearchShowUserAdapter allUserAdapter;
    private SearchAllShowAdapter allShowAdapter;

    /**
     * Holds the extras Bundle, not an Intent; null when the screen was started without extras.
     */
    private Bundle intent;
    /**
     * Mode code from the extra "search". Values 1001 to 1008 each select a hint, an adapter, a
     * history key and a request. Any other value attaches no adapter, saves no history and sends
     * no request.
     */
    private int key;
    /**
     * Only read in mode 1007, where it is passed to searchNonCharityActivities.
     */
    private int type;
    /**
     * Activity id for mode 1005. It is turned into an int with Integer.valueOf for each request
     * and passed on to EntryPageActivity.
     */
    private String id;
    /**
     * In-memory copy of this mode's saved keywords. The history adapter shows it, and
     * saveSearchHis, cleanHistory and cleanAllHistory write it back under the mode's preference
     * key.
     */
    private List<String> listLog = new ArrayList<String>();

    private TextView search_cancel, history_footer;
    private ListView hisListView;
    private View footer;
    private SearchHistoryAdapter mArrAdapter;
    /**
     * Number of the last page merged into the current list. A refresh asks for page 1; a load-more
     * asks for page + 1 and bumps page only when that reply comes back with error "0". A failed
     * load-more therefore asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size sent with each request. A reply with fewer rows than this turns load-more off.
     */
    private final int limit = 10;
    /**
     * Last keyword whose search returned at least one row; it is set only in saveSearchHis. Pull
     * refresh and load-more search this value, not the current text of the box. While it is still
     * empty those gestures send no request.
     */
    private String keyWord = "";

    /**
     * ACTION_RF or ACTION_LM. It is set before each doSearch and read again when the reply
     * arrives, to decide between clearing the list and appending to it.
     */
    private int action;
    /**
     * Created lazily by showLoading and reused; recycleDialog only dismisses it, so it can be
     * shown again.
     */
    private LoadingDialog dialog;

    /**
     * Built on the first non-blank search and kept, so a single listener handles the reply of
     * every search request and tells them apart by rc.url.
     */
    private EventNetWork net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search, R.layout.search_title);
        context = this;
        hide();
        // Mode, type and activity id come from the extras. With no extras, or in mode 1005 (which
        // searches one activity) without its id, the screen closes before any view is set up.
        intent = this.getIntent().getExtras();
        if (intent != null) {
            // Read before the checks below and only used when mode 1005 forwards it to
            // EntryPageActivity.
            isCharity = intent.getString("isCharity");
            key = intent.getInt("search");
            type = intent.getInt("type");
            id = intent.getString("id");
            if (Tools.isNull(key + "") || Tools.isNull(type + "") || (key == 1005 && Tools.isNull(id + ""))) {
                ScreenSwitch.finish(context);
                return;
            }
        } else {
            ScreenSwitch.finish(context);
            return;
        }
        // Order matters: setAdapter uses the views found by initView, and updateData builds the
        // history adapter over the listLog that setAdapter has just loaded.
        initView();
        setOnClickListener();
        setAdapter();
        updateData();

    }

    private void initView() {
        spokesManNetWork = new SpokesManNetWork(context, this);

        pullableListView = (XListView) findViewById(R.id.search_listview);
        search_click = (ImageView) findViewById(R.id.search_click);
        editText = (EditText) findViewById(R.id.search_edittext);
        iv_clear_search = (ImageView) findViewById(R.id.iv_clear_search);

        // Inflated with no parent so it can be added as a footer of the history list; its
        // history_footer text, wired in setOnClickListener, clears the whole history.
        footer = LayoutInflater.from(context).inflate(R.layout.search_footer, null);
        history_footer = (TextView) footer.findViewById(R.id.history_footer);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        hisListView = (ListView) findViewById(R.id.search_hislist);
        search_ensure_delivery_btn = (Button) findViewById(R.id.search_ensure_delivery_btn);

        // Gives the keyboard a DONE action key, which the editor listener in setOnClickListener
        // treats as a search.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Pull refresh starts enabled and load-more disabled. Each successful reply enables
        // load-more again only when it returned a full page of limit rows.
        pullableListView.setXListViewListener(this);
        pullableListView.setAutoLoadEnable(true);
        pullableListView.setPullRefreshEnable(true);
        pullableListView.setPullLoadEnable(false);
        pullableListView.setRefreshTime(Tools.getTime());
    }

    /**
     * For each mode, sets the hint, loads that mode's saved keywords into listLog and attaches the
     * adapter over its result list. The adapters are created once here and later refreshed by the
     * *InitData methods. Modes 1002 and 1004 share one history key and one list but use different
     * adapters.
     */
    private void setAdapter() {
        switch (key) {
            case 1001:
                editText.setHint(R.string.search_hint);

                listLog.clear();
                listLog.addAll(UtilSharedPreference.getList(context, "search_key_spokeman"));

                rankAdapter = new RankAdapter(context, pullableListView
                        , rankList, new RankAdapter.OnItemClickListening() {

                    @Override
                    public void onClick(View v, int pos) {
                        // pos indexes rankList directly, so the adapter's positions have to follow
                        // the order of rankList.
                        Rank clickRank = rankList.get(pos);
                        if (clickRank != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("clickRank", clickRank);
                            bundle.putSerializable("type", 1);
                            ScreenSwitch.switchActivity(context, VoteActivity.class, bundle);
                        }
                    }

                });
                pullableListView.setAdapter(rankAdapter);
                break;
            case 1002:// 中心
            case 1004:// 选择投放中心
                editText.setHint(R.string.search_center_hint);

                listLog.clear();
                listLog.addAll(UtilSharedPreference.getList(context, "search_key_center"));

                // Mode 1004 uses DeliveryShopInfoAdapter, which tracks the checked center that the
                // confirm button reads; 1002 uses SearchAdapter. Only one of the two is ever
                // created, and centerInitData relies on that.
                if (key == 1004) {
                    mDeliveryShopInfoAdapter = new DeliveryShopInfoAdapter(context, centerList);
                    pullableListView.setAdapter(mDeliveryShopInfoAdapter);
                } else {
                    centerAdapter = new SearchAdapter(context, centerList);
                    pullableListView.setAdapter(centerAdapter);
                }

                // Registers a location listener. The BDLocation returned by setLocateListener
                // seeds both lastLocation and location, so the first search can send coordinates
                // before the listener reports anything.
                locationService = LocationService.getInstance(context);
                lastLocation = locationService.setLocateListener(locateListener = new ILocateListener() {

                    @Override
                    public void result(BDLocation newLocation) {
                        // Keeps only the first non-null location and then unregisters itself;
                        // onDestroy removes the listener too, in case no location ever arrived.
                        if(newLocation!=null){
                            location = newLocation;
                            locationService.remove(this);
                        }
                    }
                });
                location=lastLocation;
                break;
            case 1003:// 返现
                editText.setHint(R.string.search_back_hint);
                listLog.clear();
                listLog.addAll(UtilSharedPreference.getList(context, "search_key_spokeBACKback"));

                cashBackAdapter = new RankNewJoinAdapter(context, pullableListView
                        , spokeBackUserList, new RankNewJoinAdapter.OnItemClickListening() {

                    @Override
                    public void onClick(View arg0) {
                    }
                });
                pullableListView.setAdapter(cashBackAdapter);
                break;
            case 1005:
                editText.setHint(R.string.search_hint);
                listLog.clear();
                listLog.addAll(UtilSharedPreference.getList(context, "search_key_all_show_user"));

                allUserAdapter = new SearchShowUserAdapter(context, pullableListView
                        , showUserList, new SearchShowUserAdapter.OnItemClickListening() {

                    @Override
                    public void onClick(View v, int pos) {
                        // First click handler: opens the user's details by uid only if isLogin
                        // passes, and otherwise does nothing.
                        ShowUserItem itemUser = showUserList.get(pos);
                        if (itemUser != null) {
                            if (!User.getInstance().isLogin(context))
                                return;
                            ActivityManager.goToSHowDetailsActivity(context, itemUser.getUid()+"");
                        }

                    }
                }, new SearchShowUserAdapter.OnItemClickListening() {

                    @Override
                    public void onClick(View v, int pos) {
                        // Second click handler: opens EntryPageActivity with this screen's
                        // activity id, the user's uid and isCharity, all as strings.
                        ShowUserItem itemUser = showUserList.get(pos);
                        if (itemUser != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id + "");
                            bundle.putString("uid", itemUser.getUid() + "");
                            bundle.putString("isCharity", isCharity);
                            ScreenSwitch.switchActivity(context, EntryPageActivity.class, bundle);
                        }

                    }
                });
                pullableListView.setAdapter(allUserAdapter);
                break;

            case 1006:
            case 1007:
            case 1008:
                editText.setHint(R.string.search_hint);
                listLog.clear();
                // Modes 1006 to 1008 share showList and allShowAdapter, but each keeps its own
                // history key and sends its own request in doSearch.
                if (key == 1006)
                    listLog.addAll(UtilSharedPreference.getList(context, "extra_key_type_charity_all_show"));
                else if (key == 1007)
                    listLog.addAll(UtilSharedPreference.getList(context, "extra_key_type_non_charity_all_show"));
                else if (key == 1008)
                    listLog.addAll(UtilSharedPreference.getList(context, "extra_key_type_ordinary_all_show"));

                allShowAdapter = new SearchAllShowAdapter(context, pullableListView
                        , showList, new SearchAllShowAdapter.OnItemClickListening() {

                    @Override
                    public void onClick(View v, int pos) {
                        ShowItem item = showList.get(pos);
                        if (item != null) {

                            Bundle bundle = new Bundle();
                            bundle.putString("isCharity", item.getCharity() + "");
                            bundle.putString("id", item.getId() + "");
                            ScreenSwitch.switchActivity(context, EventDetailsActivity.class, bundle);
                        }

                    }
                });
                pullableListView.setAdapter(allShowAdapter);
                break;

            default:
                break;
        }


    }

    private void setOnClickListener() {
        history_footer.setOnClickListener(this);
        iv_clear_search.setOnClickListener(this);
        search_click.setOnClickListener(this);
        search_cancel.setOnClickListener(this);
        search_ensure_delivery_btn.setOnClickListener(this);
        // The keyboard's DONE key acts like the search icon: it hides the keyboard, resets to page
        // 1 in refresh mode, shows the dialog and searches the trimmed text. Returning true
        // consumes the action; other actions fall through to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    page = 1;
                    action = ACTION_RF;
                    showLoading();

                    doSearch(editText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right-hand text serves as both search button and cancel button: "搜索"
                // (search) while the box holds any character, "取消" (cancel) when it is empty.
                // onClick trims the text before it decides, so a box holding only spaces shows
                // "搜索" yet closes the screen when tapped.
                if (s.length() > 0) {
                    iv_clear_search.setVisibility(View.VISIBLE);
                    search_cancel.setText("搜索");
                } else {
                    iv_clear_search.setVisibility(View.GONE);
                    search_cancel.setText("取消");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * On first use, adds the inflated empty view to the list's parent, which must be a ViewGroup,
     * and registers it so the list shows it when it has no rows. Later calls only make the
     * registered view visible again.
     */
    private void initEmptyView() {
        emptyView = LayoutInflater.from(context).inflate(R.layout.list_set_emptyview, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        if (pullableListView.getEmptyView() == null) {
            ((ViewGroup) pullableListView.getParent()).addView(emptyView);
            pullableListView.setEmptyView(emptyView);
        } else {
            pullableListView.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ensure_delivery_btn:
                // Confirming needs the 1004 adapter and a checked center id. The order id is read
                // from the static ApplySpokeManActivity.order_id, and the reply arrives in
                // response().
                if (mDeliveryShopInfoAdapter != null && Tools.isNotNull(mDeliveryShopInfoAdapter.getCheckedCenterId())) {
                    spokesManNetWork.getCenterShopReceived(User.getInstance().getUid(), User.getInstance().getSign(),
                            ApplySpokeManActivity.order_id
                            , mDeliveryShopInfoAdapter.getCheckedCenterId());
                } else {
                    CommToast.showToast(context, context.getString(R.string.no_selected));
                }
                break;
            case R.id.search_click:
                // Same sequence as the keyboard DONE key: refresh from page 1 with the loading
                // dialog shown.
                page = 1;
                action = ACTION_RF;
                showLoading();

                doSearch(editText.getText().toString().trim());
                break;
            case R.id.history_footer:
                cleanAllHistory();
                break;
            case R.id.iv_clear_search:
                // Also hidden by onTextChanged once the text is cleared; hiding it here takes
                // effect even before that callback runs.
                iv_clear_search.setVisibility(View.GONE);
                editText.getText().clear();
                break;
            case R.id.search_cancel:
                String his = editText.getText().toString();
                if (his.trim().length() > 0) {
                    page = 1;
                    action = ACTION_RF;
                    showLoading();

                    doSearch(editText.getText().toString().trim());

                } else {
                    ScreenSwitch.finish(context);
                }

                break;
        }
    }

    /**
     * Keyword of the request just sent; the reply handler saves it to history. It differs from
     * keyWord, which only changes once a search returns rows.
     */
    private String _keyWord = null;

    /**
     * Sent as strings. They start at "0" and keep the last coordinates sent while no location is
     * known.
     */
    private String latitude = "0";
    private String longitude = "0";
    /**
     * location is the newest position from the listener. lastLocation is copied from it when a
     * refresh reply succeeds, and load-more pages use it, so later pages go out with the position
     * recorded for page 1.
     */
    private BDLocation location;
    private BDLocation lastLocation;
    private LocationService locationService;
    private ILocateListener locateListener;

    /**
     * Sends the request for the current mode; the page comes from action and page. Callers set
     * action, and usually page and the loading dialog, before calling. Results come back through
     * net's listener.
     */
    private void doSearch(String keyword) {
        _keyWord = keyword;

        // Blank input sends no request; it closes the loading dialog and ends any pull animation.
        // Callers trim typed text before passing it in.
        if (_keyWord.length() == 0) {
            pullableListView.stopRefresh();
            pullableListView.stopLoadMore();
            recycleDialog();
            return;
        }

        TpisViewConfig tips = new TpisViewConfig(context);
        // The request's own loading display is turned off; this class shows and dismisses its own
        // LoadingDialog around searches.
        tips.isShowLoading = false;
        if (net == null) {
            net = new EventNetWork(context, new IResponseListener() {
                @Override
                public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
                    try{
                        // Ends both pull animations first, for failed replies as well as good
                        // ones.
                        pullableListView.stopRefresh();
                        pullableListView.stopLoadMore();

                        if (isDestroy)
                            return;
                        if (isSuccess) {
                            // Every branch follows one pattern: parse the body with the
                            // JsonParseUtils method for that URL and treat error "0" as success.
                            // It then clears the list on refresh or bumps page on load-more,
                            // appends the rows, enables load-more only for a full page, redraws
                            // and saves the keyword if any rows came back. Any other error shows
                            // the server's message.
                            if (rc.url.equals(URLConstant.SEARCH_SPOKES_MAN)) {
                                SimpleArrayMap<String, Object> map = JsonParseUtils.getSearchSpokeManMessage(
                                        rt.responseData.toString().trim());
                                String errorCode = map.get("error") + "";
                                String msg = map.get("message") + "";
                                if (errorCode.equals("0")) {
                                    List<Rank> list = (List<Rank>) map.get("list");
                                    if (action == ACTION_RF) {
                                        page = 1;
                                        rankList.clear();
                                    } else {
                                        page++;
                                    }
                                    rankList.addAll(list);
                                    // With limit 10, a reply of 10 rows leaves load-more on and a
                                    // reply of 7 rows turns it off.
                                    if (list.size() < limit) {
                                        pullableListView.setPullLoadEnable(false);
                                    } else {
                                        pullableListView
                                                .setPullLoadEnable(true);
                                    }
                                    spokesManInitData();
                                    if (list.size() > 0) saveSearchHis(_keyWord);
                                } else {
                                    CommToast.showToast(context, msg);
                                }
                            } else if (rc.url.equals(URLConstant.SEARCH_CASH_BANK_USER)) {
                                SimpleArrayMap<String, Object> map = JsonParseUtils.getSearchCashBackMessage(
                                        rt.responseData.toString().trim());
                                String errorCode = map.get("error") + "";
                                String msg = map.get("message") + "";
                                if (errorCode.equals("0")) {
                                    List<SpokeBackUser> list = (List<SpokeBackUser>) map.get("list");
                                    // "没有更多数据" means no more data. The branch goes on after the
                                    // toast, so a refresh with no rows still clears the list and
                                    // the empty view appears.
                                    if (list == null || list.size() == 0) {
                                        CommToast.showToast(context, "没有更多数据");
                                    }
                                    if (action == ACTION_RF) {
                                        page = 1;
                                        spokeBackUserList.clear();
                                    } else {
                                        page++;
                                    }
                                    spokeBackUserList.addAll(list);
                                    if (list.size() < limit) {
                                        pullableListView.setPullLoadEnable(false);
                                    } else {
                                        pullableListView
                                                .setPullLoadEnable(true);
                                    }
                                    spokesBackInitData();
                                    if (list.size() > 0) saveSearchHis(_keyWord);
                                } else {
                                    CommToast.showToast(context, msg);
                                }
                            } else if (rc.url.equals(URLConstant.SEARCH_SHOP_BY_TITLE)) {
                                SimpleArrayMap<String, Object> map = JsonParseUtils.getSearchShopmessage(rt.responseData.toString().trim());
                                String errorCode = map.get("error") + "";
                                String msg = map.get("message") + "";
                                if (errorCode.equals("0")) {
                                    List<CenterStore> list = (List<CenterStore>) map.get("list");
                                    if (list == null || list.size() == 0) {
                                        CommToast.showToast(context, "没有更多数据");
                                    }
                                    if (action == ACTION_RF) {
                                        // A successful refresh records the position that later
                                        // load-more pages will send, and clears the checked center
                                        // so the old selection is dropped along with the old rows.
                                        lastLocation = location;
                                        page = 1;
                                        centerList.clear();
                                        if (mDeliveryShopInfoAdapter != null) {
                                            mDeliveryShopInfoAdapter.clearCheckState();
                                        }
                                    } else {
                                        page++;
                                    }
                                    centerList.addAll(list);
                                    if (list.size() < limit) {
                                        pullableListView.setPullLoadEnable(false);
                                    } else {
                                        pullableListView
                                                .setPullLoadEnable(true);
                                    }
                                    centerInitData();
                                    if (list.size() > 0) saveSearchHis(_keyWord);
                                } else {
                                    CommToast.showToast(context, msg);
                                }
                            } else if (rc.url.equals(URLConstant.SEARCH_ALL_SHOW_CHARITY_ACTIVITY) ||
                                    rc.url.equals(URLConstant.SEARCH_ALL_SHOW_ORDINARY_ACTIVITY) ||
                                    rc.url.equals(URLConstant.SEARCH_ALL_SHOW_NON_CHARITY_ACTIVITY)) {
                                SimpleArrayMap<String, Object> map = JsonParseUtils.getAllShowActivity(rt.responseData.toString().trim());
                                String errorCode = map.get("error") + "";
                                String msg = map.get("message") + "";
                                if (errorCode.equals("0")) {
                                    List<ShowItem> list = (List<ShowItem>) map.get("list");
                                    if (list == null || list.size() == 0) {
                                        CommToast.showToast(context, "没有更多数据");
                                    }
                                    if (action == ACTION_RF) {
                                        page = 1;
                                        showList.clear();
                                    } else {
                                        page++;
                                    }
                                    showList.addAll(list);
                                    if (list.size() < limit) {
                                        pullableListView.setPullLoadEnable(false);
                                    } else {
                                        pullableListView
                                                .setPullLoadEnable(true);
                                    }
                                    showInitData();
                                    if (list.size() > 0) saveSearchHis(_keyWord);
                                } else {
                                    CommToast.showToast(context, msg);
                                }
                            } else if (rc.url.equals(URLConstant.SEARCH_ALL_SHOW_ACTIVITY_USER)) {
                                SimpleArrayMap<String, Object> map = JsonParseUtils.getAllShowActivityUser(rt.responseData.toString().trim());
                                String errorCode = map.get("error") + "";
                                String msg = map.get("message") + "";
                                if (errorCode.equals("0")) {
                                    List<ShowUserItem> list = (List<ShowUserItem>) map.get("list");
                                    if (list == null || list.size() == 0) {
                                        CommToast.showToast(context, "没有更多数据");
                                    }
                                    if (action == ACTION_RF) {
                                        page = 1;
                                        showUserList.clear();
                                    } else {
                                        page++;
                                    }
                                    showUserList.addAll(list);
                                    if (list.size() < limit) {
                                        pullableListView.setPullLoadEnable(false);
                                    } else {
                                        pullableListView
                                                .setPullLoadEnable(true);
                                    }
                                    showUserInitData();
                                    if (list.size() > 0) saveSearchHis(_keyWord);
                                } else {
                                    CommToast.showToast(context, msg);
                                }
                            }
                        }
                    }catch (Exception e){
                        // Exceptions from parsing, casts or drawing are logged and dropped, so the
                        // dialog below is still dismissed.
                        Loger.e(TAG,e.getMessage());
                    }

                    // Dismisses the loading dialog once any reply has been handled, including
                    // failures and replies with unknown URLs.
                    recycleDialog();
                }
            }, tips);
        }

        // A refresh sends page 1. A load-more sends page + 1 without changing page, which only
        // moves when the reply succeeds. Example: with page 2 merged, load-more asks for 3, and a
        // good reply sets page to 3.
        switch (key) {
            case 1001:
                if (action == ACTION_RF) {
                    page = 1;
                    net.searchSpokesMan(_keyWord, page + "", limit + "");
                } else {
                    net.searchSpokesMan(_keyWord, (page + 1) + "", limit + "");
                }
                break;

            case 1002:// 中心
            case 1004:// 投放选择中心
                if (key == 1004) {
                    // The confirm button appears once a 1004 search is sent, and nothing in this
                    // class hides it again.
                    search_ensure_delivery_btn.setVisibility(View.VISIBLE);
                }
                if (action == ACTION_RF) {
                    page = 1;
                    // A refresh sends the newest position. With none known, the coordinates keep
                    // their earlier values, or "0" at the start.
                    if(location!=null){
                        latitude=location.getLatitude()+"";
                        longitude=location.getLongitude()+"";
                    }
                    net.searchShopByTitle(latitude, longitude, _keyWord, page + "", limit + "");
                } else {
                    // Load-more sends the position saved by the last successful refresh, so every
                    // page of one result set uses the same point.
                    if(lastLocation!=null){
                        latitude=lastLocation.getLatitude()+"";
                        longitude=lastLocation.getLongitude()+"";
                    }
                    net.searchShopByTitle(latitude, longitude, _keyWord, (page + 1) + "", limit + "");
                }
                break;
            case 1003:// 返现
                if (action == ACTION_RF) {
                    page = 1;
                    net.searchCashBankUser(_keyWord, page + "", limit + "");
                } else {
                    net.searchCashBankUser(_keyWord, (page + 1) + "", limit + "");
                }
                break;
            case 1005:// 活动用户
                if (action == ACTION_RF) {
                    page = 1;
                    net.searchAllActivitiesUser(Integer.valueOf(id), _keyWord, page + "", limit + "");
                } else {
                    net.searchAllActivitiesUser(Integer.valueOf(id), _keyWord, (page + 1) + "", limit + "");
                }
                break;
            case 1006:
                if (action == ACTION_RF) {
                    page = 1;
                    // 1006 and 1008 call the same method with different URLs; the URL also picks
                    // the reply branch above. 1007 uses its own method and adds type.
                    net.searchCharityActivities(URLConstant.SEARCH_ALL_SHOW_CHARITY_ACTIVITY, _keyWord, page + "", limit + "");
                } else {
                    net.searchCharityActivities(URLConstant.SEARCH_ALL_SHOW_CHARITY_ACTIVITY, _keyWord, (page + 1) + "", limit + "");
                }
                break;
            case 1007:
                if (action == ACTION_RF) {
                    page = 1;
                    net.searchNonCharityActivities(_keyWord, page + "", limit + "", type);
                } else {
                    net.searchNonCharityActivities(_keyWord, (page + 1) + "", limit + "", type);
                }
                break;
            case 1008:
                if (action == ACTION_RF) {
                    page = 1;
                    net.searchCharityActivities(URLConstant.SEARCH_ALL_SHOW_ORDINARY_ACTIVITY, _keyWord, page + "", limit + "");
                } else {
                    net.searchCharityActivities(URLConstant.SEARCH_ALL_SHOW_ORDINARY_ACTIVITY, _keyWord, (page + 1) + "", limit + "");
                }
                break;
            default:
                break;
        }


    }

    /**
     * Creates the dialog on first use and shows the same instance on every later call.
     */
    private void showLoading() {
        if (dialog == null)
            dialog = MyDialog.getInstance().Loading(context, "");
        dialog.show();
    }

    @Override
    public void reLoad() {

    }

    /**
     * Each *InitData method swaps the history list for the result list, pushes the whole list to
     * its adapter and shows the empty view when the list has no rows, or hides it otherwise.
     */
    private void spokesManInitData() {
        hisListView.setVisibility(View.GONE);
        pullableListView.setVisibility(View.VISIBLE);
        rankAdapter.refrushData(rankList);
        if (rankList.size() == 0) {
            initEmptyView();
        } else {
            if (pullableListView.getEmptyView() != null) {
                pullableListView.getEmptyView().setVisibility(
                        View.GONE);
            }
        }
    }

    private void spokesBackInitData() {
        hisListView.setVisibility(View.GONE);
        pullableListView.setVisibility(View.VISIBLE);
        cashBackAdapter.refrushData(spokeBackUserList);
        if (spokeBackUserList.size() == 0) {
            initEmptyView();
        } else {
            if (pullableListView.getEmptyView() != null) {
                pullableListView.getEmptyView().setVisibility(
                        View.GONE);
            }
        }
    }

    /**
     * Exactly one center adapter exists per mode: centerAdapter in 1002, mDeliveryShopInfoAdapter
     * in 1004.
     */
    private void centerInitData() {
        hisListView.setVisibility(View.GONE);
        pullableListView.setVisibility(View.VISIBLE);
        if (centerAdapter != null) {
            centerAdapter.refreshData(centerList);
        } else {
            mDeliveryShopInfoAdapter.refreshData(centerList);
        }
        if (centerList.size() == 0) {
            initEmptyView();
        } else {
            if (pullableListView.getEmptyView() != null) {
                pullableListView.getEmptyView().setVisibility(
                        View.GONE);
            }
        }
    }

    private void showInitData() {
        hisListView.setVisibility(View.GONE);
        pullableListView.setVisibility(View.VISIBLE);
        allShowAdapter.refreshData(showList);
        if (showList.size() == 0) {
            initEmptyView();
        } else {
            if (pullableListView.getEmptyView() != null) {
                pullableListView.getEmptyView().setVisibility(
                        View.GONE);
            }
        }
    }

    private void showUserInitData() {
        hisListView.setVisibility(View.GONE);
        pullableListView.setVisibility(View.VISIBLE);
        allUserAdapter.refreshData(showUserList);
        if (showUserList.size() == 0) {
            initEmptyView();
        } else {
            if (pullableListView.getEmptyView() != null) {
                pullableListView.getEmptyView().setVisibility(
                        View.GONE);
            }
        }
    }

    /**
     * Records val as keyWord for later pull refresh and load-more, then appends it to listLog if
     * it is new and writes the whole list under the mode's key. A repeated keyword only updates
     * keyWord. Null or empty input returns before keyWord changes.
     */
    private void saveSearchHis(String val) {
        if (val == null || val.length() == 0)
            return;
        keyWord = val;
        if (listLog != null && !listLog.contains(val)) {
            listLog.add(val);
            switch (key) {
                case 1001:
                    UtilSharedPreference.setList(context, listLog, "search_key_spokeman");
                    break;
                case 1002:
                case 1004:
                    UtilSharedPreference.setList(context, listLog, "search_key_center");
                    break;
                case 1003:
                    UtilSharedPreference.setList(context, listLog, "search_key_spokeBACKback");
                    break;
                case 1005:
                    UtilSharedPreference.setList(context, listLog, "search_key_all_show_user");
                    break;
                case 1006:
                    UtilSharedPreference.setList(context, listLog, "extra_key_type_charity_all_show");
                    break;
                case 1007:
                    UtilSharedPreference.setList(context, listLog, "extra_key_type_non_charity_all_show");
                    break;
                case 1008:
                    UtilSharedPreference.setList(context, listLog, "extra_key_type_ordinary_all_show");

                    break;
                default:
                    break;
            }

            // mArrAdapter is created by setHistoryAdapter during onCreate, so it exists before any
            // reply can arrive.
            mArrAdapter.refrushData(listLog);
        }
    }

    /**
     * Callbacks from the history rows: Click deletes the entry at pos and saves the list, and
     * ClickItem runs that keyword again.
     */
    private SearchHistoryAdapter.HistoryListening historyListening = new SearchHistoryAdapter.HistoryListening() {

        @Override
        public void Click(View v, int pos) {
            if (listLog != null && listLog.size() > 0) {
                // The entry is removed from listLog first; cleanHistory then writes the shorter
                // list and redraws.
                listLog.remove(pos);
                cleanHistory();
            }

        }

        @Override
        public void ClickItem(View v, int pos) {
            String his = listLog.get(pos);
            // Puts the keyword in the box with the cursor at its end, so the box matches what is
            // being searched.
            editText.setText(his);
            editText.setSelection(his.length());
            page = 1;
            // Tapping a history entry starts a fresh search from page 1.
            action = ACTION_RF;
            showLoading();

            doSearch(his);
        }
    };

    /**
     * Writes the current listLog under the mode's preference key, the same mapping saveSearchHis
     * uses, and redraws the history list.
     */
    private void cleanHistory() {
        switch (key) {
            case 1001:
                UtilSharedPreference.setList(context, listLog, "search_key_spokeman");
                break;
            case 1002:
            case 1004:
                UtilSharedPreference.setList(context, listLog, "search_key_center");
                break;
            case 1003:
                UtilSharedPreference.setList(context, listLog, "search_key_spokeBACKback");
                break;
            case 1005:
                UtilSharedPreference.setList(context, listLog, "search_key_all_show_user");
                break;
            case 1006:
                UtilSharedPreference.setList(context, listLog, "extra_key_type_charity_all_show");
                break;
            case 1007:
                UtilSharedPreference.setList(context, listLog, "extra_key_type_non_charity_all_show");
                break;
            case 1008:
                UtilSharedPreference.setList(context, listLog, "extra_key_type_ordinary_all_show");
                break;
            default:
                break;
        }
        mArrAdapter.refrushData(listLog);
    }

    /**
     * Stores an empty list for the mode and also clears listLog. The stored value covers later
     * visits, and the cleared listLog empties the list on screen now.
     */
    public void cleanAllHistory() {
        switch (key) {
            case 1001:
                UtilSharedPreference.setList(context, new ArrayList<>(), "search_key_spokeman");
                break;
            case 1002:
            case 1004:
                UtilSharedPreference.setList(context, new ArrayList<>(), "search_key_center");
                break;
            case 1003:
                UtilSharedPreference.setList(context, new ArrayList<>(), "search_key_spokeBACKback");
                break;
            case 1005:
                UtilSharedPreference.setList(context, new ArrayList<>(), "search_key_all_show_user");
                break;
            case 1006:
                UtilSharedPreference.setList(context, new ArrayList<>(), "extra_key_type_charity_all_show");
                break;
            case 1007:
                UtilSharedPreference.setList(context, new ArrayList<>(), "extra_key_type_non_charity_all_show");
                break;
            case 1008:
                UtilSharedPreference.setList(context, new ArrayList<>(), "extra_key_type_ordinary_all_show");
                break;
            default:

                break;
        }
        listLog.clear();
        mArrAdapter.refrushData(listLog);
    }

    public void updateData() {
        setHistoryAdapter();
    }

    /**
     * Shows the history list and hides the result list. Results take over when an *InitData method
     * draws a reply.
     */
    private void setHistoryAdapter() {
        history_footer.setText(getResources().getString(R.string.history_footer));
        mArrAdapter = new SearchHistoryAdapter(context, listLog, historyListening);
        hisListView.setAdapter(mArrAdapter);
        // The footer is added after setAdapter and stays as the last row, below all saved
        // keywords.
        hisListView.addFooterView(footer);
        mArrAdapter.notifyDataSetChanged();
        hisListView.setVisibility(View.VISIBLE);
        pullableListView.setVisibility(View.GONE);
    }

    /**
     * Dismisses a dialog that is still showing and unregisters the location listener if it never
     * removed itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleDialog();
        if (locationService != null && locateListener != null) {
            locationService.remove(locateListener);
        }
    }

    /**
     * Dismisses only when showing, so calling it with no dialog or a hidden one does nothing.
     */
    private void recycleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The zero delay posts the search to the view's message queue, so it runs after the XListView
     * callback returns. It searches keyWord, not the current text.
     */
    @Override
    public void onRefresh() {
        pullableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(ACTION_RF);
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        // Same as onRefresh but in load-more mode, so the next page is requested.
        pullableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(ACTION_LM);
            }
        }, 0);
    }

    /**
     * Sets the mode and searches keyWord. Unlike the other entry points it neither resets page nor
     * shows the loading dialog; doSearch picks the page from action.
     */
    protected void LoadMsg(int i) {
        action = i;
        doSearch(keyWord);
    }

    /**
     * The values are only compared against action; any two distinct ints would do.
     */
    private static final int ACTION_RF = 1;
    private static final int ACTION_LM = 0;

    private String TAG = SearchActivity.class.getSimpleName();
    private String isCharity = "";

    /**
     * Handles the reply to the delivery confirmation sent through spokesManNetWork. On error "0"
     * it opens SweepYardsReceivingActivity; otherwise it shows the server's message. Failed
     * replies and replies after destroy are ignored.
     */
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (isSuccess) {
            if (isDestroy)
                return;
            String responseString = rt.responseData.toString();
            String msg, error;
            JSONObject object;
            try {
                object = new JSONObject(responseString);
                error = object.getString("error");
                msg = object.getString("message");
                if (error.equals("0")) {
                    ScreenSwitch.startActivity(context, SweepYardsReceivingActivity.class, null);
                } else {
                    CommToast.showToast(context, msg);
                }
            } catch (JSONException e) {
                Loger.e("RegisterActivity", e.getMessage());
                // "数据解析错误" means data parse error. In debug mode the raw response is appended to
                // the toast.
                String errorMessage = "数据解析错误";
                if (DYWApplication.getInstance().getIsDebuger()) {
                    errorMessage += ":" + responseString;
                }
                CommToast.showToast(context, errorMessage);
            }
        }
    }
}
