/*
 * Shows one of three paged account histories for the current user, chosen by the integer
 * "settings" intent extra: 0 for red packets (vouchers), 1 for balance, 2 for face score, each
 * with a header total and an XListView. onCreate reads the extra, builds a PersonalCenterNetWork
 * that reports back through response(), then calls initView and setAdapter. setAdapter starts the
 * first request for modes 0 and 2, and onResume starts it for mode 1. response() parses the reply
 * for the matching URL, updates page and the header text, and hands the parsed map to listloaded.
 * listloaded merges or replaces the list and switches between the loading, empty, failed and
 * loaded views. Pull-to-refresh, load-more and the retry views all go through the same request
 * methods and shared page, limit, loadflag and flag fields.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.RedPacketAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.RedPacket;
import com.pelriria.comm.CommToast;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketActivity extends LoadActivity implements XListView.IXListViewListener, View.OnClickListener {

    private TextView red_packet_num, red_packet_point, tv_score_face_exchange, tv_red_packets_exchange,
            user_level, user_name, face_total_score, tv_face_score_level,
            tv_title;
    /**
     * Rows shown by the adapter; listloaded replaces it on a first-page load and appends to it on
     * later pages.
     */
    private List<RedPacket> list;
    private XListView listView;
    // 0: 红包, 1: 余额, 2: 颜值分
    private int key = -1;
    // 红包
    private RedPacketAdapter adapter;

    private RelativeLayout image_empty_lin, red_packet_brg, rl_level;

    private LinearLayout list_emptyview, progress_load_layout,
            load_load_layout, balance_lin, ll_level_layout;

    private ImageView image_empty, progress;

    /**
     * Same object as this, stored for the many calls that need a Context.
     */
    private MyRedPacketActivity mContext;

    private ImageView img_back;

    private Button btn_topup, btn_bank_msg, btn_amont;

    /**
     * Last page loaded successfully, starting at 1; response() changes it only after a successful
     * reply, so a failed load-more leaves it unchanged.
     */
    private int page = 1;
    /**
     * Page size sent with every request, and the basis of the "is there more" check in listloaded.
     */
    private int limit = 10;

    private PersonalCenterNetWork centerNetWork;

    /**
     * Request code passed when opening TopUpActivity; onActivityResult only calls super, and in
     * balance mode onResume reloads the balance when the screen returns.
     */
    private static final int PAYCALL_ACTION = 0x6f;

    private Animation operatingAnim;

    /**
     * True while the pending request is a load-more, so a successful reply advances page; false
     * for a first load or refresh, so a successful reply resets page to 1.
     */
    private boolean loadflag = false;
    /**
     * Set true while the loading view shows and false by loadEmpty or loadFailed; onClick calls
     * setLoad on the retry views only while it is false, so a tap during a load starts no second
     * request.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_activity, R.layout.vote_header);
        hide();
        mContext = this;
        // A missing extra gives -1, and the activity closes at once without building views or
        // making requests.
        key = this.getIntent().getIntExtra("settings", -1);
        if (key == -1) {
            ScreenSwitch.finish(mContext);
        } else {
            TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
            // The activity's own loading, empty and failed views are used in place of the helper's
            // loading display.
            tpisViewConfig.isShowLoading = false;
            centerNetWork = new PersonalCenterNetWork(mContext, this,
                    tpisViewConfig);
            initView();
            // initView must come first, because setAdapter writes into the views it looks up.
            setAdapter();
        }
    }

    @Override
    public void reLoad() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. Other keys keep the default behaviour.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In balance mode the result RESULT_OK goes back to the caller. The other modes close
            // with no result.
            if (key == 1) {
                ScreenSwitch.finish(this, null, RESULT_OK);
            } else {
                ScreenSwitch.finish(this);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 初始化界面
    private void initView() {
        user_name = (TextView) this.findViewById(R.id.user_name);
        // The name and level extras are optional, and the header keeps its layout text when either
        // is absent.
        if (this.getIntent().getStringExtra("user_name") != null) {
            user_name.setText(this.getIntent().getStringExtra("user_name"));
        }
        user_level = (TextView) this.findViewById(R.id.user_level);
        ll_level_layout = (LinearLayout) this.findViewById(R.id.ll_level_layout);
        if (this.getIntent().getStringExtra("user_level") != null) {
            user_level.setText("LV " + this.getIntent().getStringExtra("user_level"));

            // Integer.parseInt throws NumberFormatException if the extra is not a decimal integer,
            // and nothing here catches it.
            int level = Integer.parseInt(this.getIntent()
                    .getStringExtra("user_level"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 0, 0);
            // 如果等级大于等于太阳
            if (level / 16 > 0) {
                for (int i = 0; i < level / 16; i++) {
                    ImageView iv_level = new ImageView(mContext);
                    iv_level.setImageResource(R.mipmap.taiyang);
                    ll_level_layout.addView(iv_level, params);
                }
                //放月亮与星星
                if ((level % 16) > 0) {
                    int day = level % 16;
                    if (day / 4 > 0) {
                        for (int i = 0; i < day/4; i++) {
                            ImageView iv_level = new ImageView(mContext);
                            iv_level.setImageResource(com.pelriria.R.mipmap.yueliang);
                            ll_level_layout.addView(iv_level, params);
                        }
                        if ((day % 4) > 0) {
                            for (int i = 0; i < day % 4; i++) {
                                ImageView iv_level = new ImageView(mContext);
                                iv_level.setImageResource(R.mipmap.xingxing);
                                ll_level_layout.addView(iv_level, params);
                            }
                        }
                    } else {
                        for (int i = 0; i < day; i++) {
                            ImageView iv_level = new ImageView(mContext);
                            iv_level.setImageResource(R.mipmap.xingxing);
                            ll_level_layout.addView(iv_level, params);
                        }
                    }
                }
            } else if (level / 4 > 0) {
                for (int i = 0; i < level / 4; i++) {
                    ImageView iv_level = new ImageView(mContext);
                    iv_level.setImageResource(R.mipmap.yueliang);
                    ll_level_layout.addView(iv_level, params);
                }
                if ((level % 4) > 0) {
                    for (int i = 0; i < level % 4; i++) {
                        ImageView iv_level = new ImageView(mContext);
                        iv_level.setImageResource(R.mipmap.xingxing);
                        ll_level_layout.addView(iv_level, params);
                    }
                }
            } else {
                for (int i = 0; i < level; i++) {
                    ImageView iv_level = new ImageView(mContext);
                    iv_level.setImageResource(R.mipmap.xingxing);
                    ll_level_layout.addView(iv_level, params);
                }
            }
        }
        face_total_score = (TextView) this.findViewById(R.id.face_total_score);
        tv_face_score_level = (TextView) this
                .findViewById(R.id.tv_face_score_level);
        tv_face_score_level.setOnClickListener(this);
        rl_level = (RelativeLayout) this.findViewById(R.id.rl_level);
        img_back = (ImageView) this.findViewById(R.id.img_back);
        // Closes the same way as the back key, so both exits send the same result to the caller.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key == 1) {
                    ScreenSwitch.finish(MyRedPacketActivity.this, null, RESULT_OK);
                } else {
                    ScreenSwitch.finish(MyRedPacketActivity.this);
                }
            }
        });
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_bank_msg = (Button) this.findViewById(R.id.btn_bank_msg);
        btn_amont = (Button) this.findViewById(R.id.btn_amont);
        btn_topup = (Button) this.findViewById(R.id.btn_topup);
        red_packet_num = (TextView) this.findViewById(R.id.red_packet_num);
        red_packet_point = (TextView) this.findViewById(R.id.red_packet_point);
        tv_score_face_exchange = (TextView) this
                .findViewById(R.id.tv_score_face_exchange);
        tv_red_packets_exchange = (TextView) this
                .findViewById(R.id.tv_red_packets_exchange);
        red_packet_brg = (RelativeLayout) this
                .findViewById(R.id.red_packet_brg);
        image_empty_lin = (RelativeLayout) this
                .findViewById(R.id.image_empty_lin);
        balance_lin = (LinearLayout) this.findViewById(R.id.balance_lin);
        list_emptyview = (LinearLayout) this.findViewById(R.id.list_emptyview);
        progress_load_layout = (LinearLayout) this
                .findViewById(R.id.progress_load_layout1);
        load_load_layout = (LinearLayout) this
                .findViewById(R.id.load_load_layout1);
        progress = (ImageView) this.findViewById(R.id.progress1);
        image_empty = (ImageView) this.findViewById(R.id.image_empty);
        listView = (XListView) this.findViewById(R.id.xListView);
        // The loading view shows from the start, and it sets flag so retry taps do nothing until
        // the first reply comes back.
        loading();
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
        // A linear interpolator keeps the rotation speed even, so the spinner does not slow down
        // and speed up on each turn.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        progress.startAnimation(operatingAnim);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until listloaded sees at least one full page.
        listView.setPullLoadEnable(false);
        btn_bank_msg.setOnClickListener(this);
        btn_topup.setOnClickListener(this);
        btn_amont.setOnClickListener(this);
        tv_score_face_exchange.setOnClickListener(this);
        load_load_layout.setOnClickListener(this);
        list_emptyview.setOnClickListener(this);
        image_empty_lin.setOnClickListener(this);
        tv_red_packets_exchange.setOnClickListener(this);
        // Placeholder total until the first successful reply replaces it.
        red_packet_point.setText("--");
    }

    // 加载中界面
    public void loading() {
        // Marks a request as pending, which blocks the retry handlers in onClick.
        flag = true;
        list_emptyview.setVisibility(View.VISIBLE);
        progress_load_layout.setVisibility(View.VISIBLE);
        load_load_layout.setVisibility(View.GONE);
        image_empty.setVisibility(View.GONE);
    }

    // 空白界面
    public void loadEmpty() {
        // Clears the pending mark, so tapping the empty area can retry.
        flag = false;
        list_emptyview.setVisibility(View.VISIBLE);
        load_load_layout.setVisibility(View.GONE);
        progress_load_layout.setVisibility(View.GONE);
        image_empty.setVisibility(View.VISIBLE);
    }

    // 加载失败
    public void loadFailed() {
        // Shows the retry layout and clears the pending mark so a tap on it starts setLoad.
        flag = false;
        list_emptyview.setVisibility(View.VISIBLE);
        load_load_layout.setVisibility(View.VISIBLE);
        progress_load_layout.setVisibility(View.GONE);
        image_empty.setVisibility(View.GONE);
    }

    // 加载成功界面
    public void loadSueess() {
        // Hides only the overlay container and leaves flag unchanged.
        list_emptyview.setVisibility(View.GONE);
    }

    // 设置adapter --红包--颜值分--余额
    private void setAdapter() {
        // Starts empty, so response() can check list.size() even before any data has arrived.
        list = new ArrayList<RedPacket>();
        adapter = new RedPacketAdapter(mContext, list);
        listView.setAdapter(adapter);
        if (key == 0) {
            tv_title.setText(getString(R.string.red_packet));
            tv_red_packets_exchange.setVisibility(View.VISIBLE);
            redPacketInitData();
        } else if (key == 2) {
            tv_score_face_exchange.setVisibility(View.VISIBLE);
            rl_level.setVisibility(View.VISIBLE);
            red_packet_brg.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.image2));
            red_packet_num.setText(getString(R.string.nice_score_name));
            tv_title.setText(getString(R.string.nice_score_name));
            niceScoreInitData();
        } else if (key == 1) {
            balance_lin.setVisibility(View.VISIBLE);
            red_packet_num.setText(getString(R.string.user_balance));
            tv_title.setText(getString(R.string.user_balance));
            red_packet_brg.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.image));
        }
    }

    private void redPacketInitData() {
        // The stored page is sent as a string, so after a refresh or first load this asks for page
        // 1.
        centerNetWork.getUserVoucher(User.getInstance().getUid(), User
                .getInstance().getSign(), page + "", limit + "");
    }

    private void niceScoreInitData() {
        centerNetWork.getUserPoint(User.getInstance().getUid(), User
                .getInstance().getSign(), page + "", limit + "");
    }

    private void balanceInitData() {
        centerNetWork.userBalance(User.getInstance().getUid(), User
                .getInstance().getSign(), page + "", limit + "");
    }

    @Override
    protected void onResume() {
        // The balance is fetched again on every return to this screen, for example after top-up or
        // bank screens. The page is reset and loadflag cleared so the reply replaces the list.
        if (key == 1) {
            loadflag = false;
            page = 1;
            balanceInitData();
        }
        super.onResume();
    }

    /**
     * Retry entry point: shows the loading view, then repeats the mode's request with the current
     * page.
     */
    public void setLoad() {
        loading();
        if (key == 0) {
            redPacketInitData();
        } else if (key == 2) {
            niceScoreInitData();
        } else if (key == 1) {
            balanceInitData();
        }
    }

    @Override
    public void onRefresh() {
        // Always asks for page "1" but leaves page alone; page drops to 1 only when the reply
        // succeeds, so a failed refresh keeps the old position for later load-more calls.
        loadflag = false;
        if (key == 0) {
            centerNetWork.getUserVoucher(User.getInstance().getUid(), User
                    .getInstance().getSign(), "1", limit + "");
        } else if (key == 2) {
            centerNetWork.getUserPoint(User.getInstance().getUid(), User
                    .getInstance().getSign(), "1", limit + "");
        } else if (key == 1) {
            centerNetWork.userBalance(User.getInstance().getUid(), User
                    .getInstance().getSign(), "1", limit + "");
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the stored one; page is advanced in response() only if that
        // request succeeds.
        loadflag = true;
        if (key == 0) {
            centerNetWork.getUserVoucher(User.getInstance().getUid(), User
                    .getInstance().getSign(), (page + 1) + "", limit + "");
        } else if (key == 2) {
            centerNetWork.getUserPoint(User.getInstance().getUid(), User
                    .getInstance().getSign(), (page + 1) + "", limit + "");
        } else if (key == 1) {
            centerNetWork.userBalance(User.getInstance().getUid(), User
                    .getInstance().getSign(), (page + 1) + "", limit + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topup:
                ScreenSwitch.switchActivity(mContext, TopUpActivity.class,
                        null, PAYCALL_ACTION);
                break;
            case R.id.load_load_layout1:
                // Retry runs only after loadEmpty or loadFailed has cleared flag.
                if (!flag) {
                    setLoad();
                }
                break;
            case R.id.image_empty_lin:
                if (!flag) {
                    setLoad();
                }
                break;
            case R.id.tv_face_score_level:
                Bundle memberSystemBundle = new Bundle();
                memberSystemBundle.putString(WebActivity.URL, H5URLConstant.H5_MEMBER_SYSTEM);
                memberSystemBundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_MEMBER_SYSTEM_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, memberSystemBundle);
                break;
            case R.id.tv_red_packets_exchange :
                Bundle packetsExchangeBundle = new Bundle();
                packetsExchangeBundle.putString(WebActivity.URL, H5URLConstant.H5_PACKETS_EXCHANGE);
                packetsExchangeBundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_PACKETS_EXCHANGE_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, packetsExchangeBundle);
                break;
            case R.id.btn_bank_msg:
                ScreenSwitch.switchActivity(mContext, BankMessageActivity.class,
                        null);
                break;
            case R.id.btn_amont:
                // Opens the amount screen through the app's ActivityManager helper.
                ActivityManager.toAmontActivity(mContext);
                break;
            case R.id.tv_score_face_exchange:
                Bundle redeemBundle = new Bundle();
                redeemBundle.putString(WebActivity.URL, H5URLConstant.H5_REDEEM_EXCHANGE);
                redeemBundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_REDEEM_EXCHANGE_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, redeemBundle);
                break;
        }
    }

    public void listloaded(SimpleArrayMap<String, Object> datamap) {
        // response() has already updated page, so a value above 1 means this reply is a further
        // page to append. A value of 1 means a first load or refresh whose list replaces the old
        // one.
        if (page > 1) {
            ArrayList<RedPacket> list = (ArrayList<RedPacket>) datamap
                    .get("list");
            this.list.addAll(list);
        } else {
            this.list = (ArrayList<RedPacket>) datamap.get("list");
        }
        if (this.list.size() == 0) {
            loadEmpty();
        } else {
            loadSueess();
        }
        // More pages are assumed only while the total count fills every page so far. For example,
        // at page 2 with limit 10, 17 rows (under 20) turns load-more off, while 20 rows keeps it
        // on.
        if (this.list.size() < limit * page) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // The adapter is given the current list object, because the page-1 branch swaps in a new
        // list instead of changing the old one.
        adapter.refrushData(this.list);
    }

    @Override
    public void response(boolean success, RequestConfig request,
            ResponseResult result) {
        // Both pull indicators stop on every reply, whichever gesture started the request.
        listView.stopLoadMore();
        listView.stopRefresh();
        if (!success) {
            // On a network failure, rows already shown stay visible. The failed view with retry
            // appears only when nothing has loaded yet.
            if (list.size() > 0) {
                loadSueess();
            } else {
                loadFailed();
            }
        } else {
            try {
                // The request URL decides which parser runs and which field fills the header
                // total.
                if (request.url.equals(URLConstant.GET_USER_VOUCHER)) {
                    SimpleArrayMap<String, Object> array1 = JsonParseUtils
                            .getUserVoucher(result.responseData.toString().trim());
                    // A missing "error" entry makes this unboxing throw, which the catch below
                    // handles as a failed load.
                    int error1 = (Integer) array1.get("error");
                    String message1 = array1.get("message") + "";
                    if (error1 == 0) {
                        // page is set before listloaded runs, because listloaded uses it to decide
                        // whether to append or replace and to check for a further page.
                        if (loadflag) {
                            page++;
                        } else {
                            page = 1;
                        }
                        loadSueess();
                        if (array1.get("voucher") == null) {
                            // A reply without a voucher total shows a zero amount with the
                            // currency symbol.
                            red_packet_point.setText(getString(R.string.rmb_symbol) + "0.00");
                        } else {
                            red_packet_point.setText(array1.get("voucher") + "");
                        }
                        listloaded(array1);
                    } else {
                        if (list.size() > 0) {
                            loadSueess();
                        } else {
                            loadFailed();
                        }
                        // Every error code, listed or not, shows the server's message as a toast.
                        switch (error1) {
                            case 6050501:
                                CommToast.showToast(mContext, message1);
                                break;
                            case 6050502:
                                CommToast.showToast(mContext, message1);
                                break;
                            case 6050503:
                                CommToast.showToast(mContext, message1);
                                break;
                            default:
                                CommToast.showToast(mContext, message1);
                                break;
                        }
                    }
                } else if (request.url.equals(URLConstant.GET_USER_POINT)) {
                    SimpleArrayMap<String, Object> array2 = JsonParseUtils
                            .getUserPoint(result.responseData.toString().trim());
                    int error2 = (Integer) array2.get("error");
                    String message2 = array2.get("message") + "";
                    if (error2 == 0) {
                        if (loadflag) {
                            page++;
                        } else {
                            page = 1;
                        }
                        loadSueess();
                        // The score total goes into both the top counter and the cumulative line
                        // in the level header.
                        if (array2.get("point") == null) {
                            red_packet_point.setText(getString(R.string.rmb_symbol) + "0");
                            face_total_score.setText("累计颜值分:" + getString(R.string.rmb_symbol) + "0.00");
                        } else {
                            red_packet_point.setText(array2.get("point") + "");
                            face_total_score.setText("累计颜值分:" + array2.get("point"));
                        }
                        listloaded(array2);
                    } else {
                        if (list.size() > 0) {
                            loadSueess();
                        } else {
                            loadFailed();
                        }
                        switch (error2) {
                            case 6050601:
                                CommToast.showToast(mContext, message2);
                                break;
                            case 6050602:
                                CommToast.showToast(mContext, message2);
                                break;
                            case 6050603:
                                CommToast.showToast(mContext, message2);
                                break;
                            default:
                                CommToast.showToast(mContext, message2);
                                break;
                        }
                    }
                } else if (request.url.equals(URLConstant.USER_BALANCE)) {
                    SimpleArrayMap<String, Object> array3 = JsonParseUtils
                            .userBalance(result.responseData.toString().trim());
                    int error3 = (Integer) array3.get("error");
                    String message3 = array3.get("message") + "";
                    if (error3 == 0) {
                        if (loadflag) {
                            page++;
                        } else {
                            page = 1;
                        }
                        loadSueess();
                        // A missing money field shows a zero amount with the currency symbol.
                        if (array3.get("money") == null) {
                            red_packet_point.setText(getString(R.string.rmb_symbol) + "0.00");
                        } else {
                            red_packet_point.setText(array3.get("money") + "");
                        }
                        listloaded(array3);
                    } else {
                        if (list.size() > 0) {
                            loadSueess();
                        } else {
                            loadFailed();
                        }
                        switch (error3) {
                            case 6050401:
                                CommToast.showToast(mContext, message3);
                                break;
                            case 6050402:
                                CommToast.showToast(mContext, message3);
                                break;
                            case 6050403:
                                CommToast.showToast(mContext, message3);
                                break;
                            default:
                                CommToast.showToast(mContext, message3);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (list.size() > 0) {
                    loadSueess();
                } else {
                    loadFailed();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (centerNetWork != null) {
            // The listener is cleared before the activity goes away, so a reply that arrives later
            // does not call response() on this destroyed screen.
            centerNetWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
