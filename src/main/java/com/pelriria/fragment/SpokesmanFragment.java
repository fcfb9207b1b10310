/*
 * Shows an explanation web page and one image button whose picture and click target depend on the
 * user's spokesman status. initData either marks the user NOT_LOGIN or asks SpokesManNetWork for
 * the status, and the reply comes back through response. response parses the JSON, stores order_id
 * in a static field of ApplySpokeManActivity, sets userStatus and picks the button image. onClick
 * then reads userStatus to open the matching activity or to swap the web view for a
 * PosterQrCodeFragment. reLoad repeats the status request.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelriria.R;
import com.pelriria.activity.ApplySpokeManActivity;
import com.pelriria.activity.GiftReceiveActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.PayOfAnotherCancelActivity;
import com.pelriria.activity.PayThePostageActivity;
import com.pelriria.activity.SubmitToPayActivity;
import com.pelriria.activity.SweepYardsReceivingActivity;
import com.pelriria.activity.WaitPayingAgentPayActivity;
import com.pelriria.activity.WaitingForReceivingActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseWebView;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代言人
 */
public class SpokesmanFragment extends LoadFragment implements View.OnClickListener {

    /***未申请***/
    public static final int NOT_APPLY = 0;
    /***已申请***/
    public static final int ALREADY_APPLY = 1;
    /***未登录***/
    public static final int NOT_LOGIN = 2;
    /***自己支付：未支付***/
    public static final int NOT_PAY_MYSELF = 100;
    /***自己支付：未收礼***/
    public static final int PAY_MYSELF_NOT_RECEIVE_GIFT = 101;
    /***自己支付：未收货（扫码收货）***/
    public static final int PAY_MYSELF_NOT_RECEIVE_GOODS = 102;
    /***自己支付：等待发货，特殊状态，不能操作***/
    public static final int PAY_MYSELF_DELIVERY_GOODS = 103;
    /***自己支付：未填写收货地址，填写收货地址***/
    public static final int PAY_MYSELF_NOT_FILL_IN_THE_RECEIPT_ADDRESS = 104;
    /***自己支付：未支付邮费***/
    public static final int PAY_MYSELF_UNPAID_POSTAGE = 105;
    /***自己支付：等待发货 特殊状态，不能操作***/
    public static final int PAY_MYSELF_WAITING_FOR_DELIVERY = 106;
    /***自己支付：待签收***/
    public static final int PAY_MYSELF_WAITING_FOR_RECEIVING = 107;
    /***申请信息页面：待确认签收***/
    public static final int PAY_MYSELF_CONFIRM_RECEIVING = 108;

    /***为他人支付：未支付***/
    public static final int NOT_PAY_OTHER = 200;
    /***为他人支付：已取消***/
    public static final int PAY_OTHER_CANCEL = 201;
    /***为他人支付：已收货，未收礼（收礼，申请礼品）***/
    public static final int PAY_OTHER_RECEIVE_GIFT = 202;
    /***为他人支付：部分收货,待收货(扫码收货)***/
    public static final int PAY_OTHER_RECEIVE_GOODS_AND_NOT_RECEIVE_GOODS = 203;
    /***为他人支付：已签收***/
    public static final int PAY_OTHER_RECEIVE_GOODS = 204;
    /***为他人支付：未收礼***/
    public static final int PAY_OTHER_NOT_RECEIVE_GIFT = 205;
    /***为他人支付：未发货（催确认）***/
    public static final int PAY_OTHER_NOT_DELIVERY_GOODS = 206;
    /***为他人支付：发货中（申请信息页面：待确认签收；跳转状态：查看物流）***/
    public static final int PAY_OTHER_DELIVERY_GOODS = 207;
    /***为他人支付：未填写收货地址***/
    public static final int PAY_OTHER_NOT_FILL_IN_THE_RECEIPT_ADDRESS = 208;
    /***为他人支付：订单未配货***/
    public static final int PAY_OTHER__WAITING_FOR_DELIVERY = 209;
    /***为他人支付：待签收***/
    public static final int PAY_OTHER_WAITING_FOR_RECEIVING = 210;
    /***为他人支付：待确认收货（申请信息页面：待确认签收；跳转状态：确认签收）***/
    public static final int PAY_OTHER_NOT_RECEIVE_GOODS = 211;
    /***为他人支付：待确认收货***/
    public static final int PAY_OTHER_CONFIRM_RECEIVING = 212;


    /***未登录跳转登录界面***/
    public static final int JUMP_TO_LOGIN = 999;
    private ImageView jump_img;
    /**
     * Starts at -1, which matches no case in onClick, so clicks before a status is known do
     * nothing; later it holds either NOT_LOGIN or the code parsed from the server reply.
     */
    private int userStatus = -1;

    private View view;
    /**
     * Taken in onCreate, so it is set before onCreateView builds the views and the network helper.
     */
    private FragmentActivity context;
    private LayoutInflater inflater;
    private SpokesManNetWork spokesManNetWork;

    private RelativeLayout rl_layout;
    private BaseWebView mWebView;

    /**
     * Factory that hands the bundle over as the fragment's arguments.
     */
    public static SpokesmanFragment createFeagment(Bundle bundle) {
        SpokesmanFragment f = new SpokesmanFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Both the content layout and the title layout are handed to the base class, which returns
        // the root view used for every findViewById below.
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_spokesman,R.layout.title_spokesman);
        Loading();
        // initView must run before initData, because initData sets the image on jump_img and would
        // otherwise meet a null field.
        initView();
        initData();
        return view;
    }

    private void initData() {
        TpisViewConfig tips = new TpisViewConfig(context);
        tips.isShowLoading = false;
        // Passing this registers the fragment as the callback, so the result of every request made
        // through spokesManNetWork arrives in response.
        spokesManNetWork = new SpokesManNetWork(getActivity(), this, tips);

        //这里需要判断用户是否登录 已经登录在获取用户信息状态
        if (!User.getInstance().ISLOGIN) {
            userStatus = NOT_LOGIN;
            jump_img.setBackgroundResource(R.mipmap.login_spoke_man);
            hide();
        } else {
            //获取用户代言人/体验官等状态
            getUserEntryStatus();
        }

    }

    private void initView() {
        mWebView = (BaseWebView) view.findViewById(R.id.webView);
        mWebView.init();
        // Loads the explanation page with a POST request rather than a GET.
        mWebView.postUrl(H5URLConstant.H5_SPOKES_EXPLAIN, "".getBytes());
        rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        jump_img = (ImageView) view.findViewById(R.id.jump_img);
        jump_img.setOnClickListener(this);
    }

    @Override
    public void reLoad() {
        // Retries the same status request; it relies on spokesManNetWork already being created by
        // initData.
        getUserEntryStatus();
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (!isSuccess) {
            LoadFailed();
        } else {
            // The reply body is handled only while isDestroy is false, so no views are touched
            // after that flag is set.
            if (!isDestroy) {
                String jsonStr = rt.responseData.toString();
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and shows the parse-error toast.
                    String errorCode = object.getString("error");
                    String msg = object.getString("message");

                    if (errorCode.equals("0")) {
                        LoadSuccess();
                        String status = object.getJSONObject("data").getString("status");
                        // Stored in a static field, so the order id stays on ApplySpokeManActivity
                        // beyond this fragment instance and is set before the status is acted on.
                        ApplySpokeManActivity.order_id = object.getJSONObject("data").getString("order_id");
                        userStatus = Integer.parseInt(status);
                        // Only the button image changes here; the click target is chosen later in
                        // onClick from the same userStatus. Example: status "101" parses to
                        // PAY_MYSELF_NOT_RECEIVE_GIFT and shows receive_gift_package, while "200"
                        // shows sign_up.
                        switch (userStatus) {
                            case NOT_APPLY: //未申请
                                jump_img.setBackgroundResource(R.mipmap.sign_up);
                                break;
                            case ALREADY_APPLY: //审核中
                                PosterQrCodeFragment fragment = PosterQrCodeFragment.createFeagment(null);
                                // The web view's container is replaced with the poster fragment
                                // and the button is hidden, which is why the ALREADY_APPLY branch
                                // in onClick has nothing to do.
                                getChildFragmentManager().beginTransaction().replace(R.id.webView, fragment).commit();
                                jump_img.setVisibility(View.GONE);
                                break;
                            case PAY_MYSELF_NOT_RECEIVE_GIFT: //自己支付：未收礼
                            case PAY_OTHER_RECEIVE_GIFT: //为他人支付：已收货，未收礼（收礼，申请礼品）
                            case PAY_OTHER_NOT_RECEIVE_GIFT: //为他人支付：未收礼
                                jump_img.setBackgroundResource(R.mipmap.receive_gift_package);
                                break;
                            case NOT_PAY_MYSELF: //自己支付：未支付
                            case NOT_PAY_OTHER: //为他人支付：未支付
                            case PAY_OTHER_CANCEL: //为他人支付：已取消
                                jump_img.setBackgroundResource(R.mipmap.sign_up);
                                break;
                            // Every other code, for example 103 or 210, and NOT_LOGIN if the
                            // server ever sent 2, shows the gift-package image.
                            default:
                                jump_img.setBackgroundResource(R.mipmap.receive_gift_package);
                                break;
                        }
                    } else {
                        LoadFailed();
                        CommToast.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    Loger.e("RegisterActivity", e.getMessage());
                    String s = "数据解析错误";
                    // In debug builds the raw reply is added to the toast text to help diagnose
                    // the parse failure.
                    if (DYWApplication.getInstance().getIsDebuger()) {
                        s += ":" + jsonStr;
                    }
                    LoadFailed();
                    CommToast.showToast(context, s);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_img:
                // Every constant declared above has a case here; -1 or any unlisted server code
                // falls through without action.
                switch (userStatus) {
                    case NOT_APPLY: //未申请
                        ScreenSwitch.switchActivity(context, ApplySpokeManActivity.class, null);
                        break;
                    case ALREADY_APPLY: //审核中
                        break;
                    case NOT_LOGIN: //未登录
                        // Only this branch passes JUMP_TO_LOGIN (999), the constant kept for the
                        // jump to the login screen.
                        ScreenSwitch.switchActivity(context, LoginActivity.class, null, JUMP_TO_LOGIN);
                        break;
                    case NOT_PAY_MYSELF: //自己支付：未支付
                        ScreenSwitch.switchActivity(context, SubmitToPayActivity.class, null);
                        break;
                    case NOT_PAY_OTHER: //为他人支付：未支付
                        ScreenSwitch.switchActivity(context, WaitPayingAgentPayActivity.class, null);
                        break;
                    case PAY_OTHER_CANCEL: //为他人支付：已取消
                        ScreenSwitch.startActivity(context, PayOfAnotherCancelActivity.class, null);
                        break;
                    case PAY_OTHER_RECEIVE_GIFT: //为他人支付：已收货，未收礼（收礼，申请礼品）
                    case PAY_MYSELF_NOT_RECEIVE_GIFT: //自己支付：未收礼
                    case PAY_OTHER_NOT_RECEIVE_GIFT: //为他人支付：未收礼
                        ScreenSwitch.startActivity(context, GiftReceiveActivity.class, null);
                        break;
                    case PAY_MYSELF_NOT_FILL_IN_THE_RECEIPT_ADDRESS: //自己支付：未填写收货地址，填写收货地址
                    case PAY_OTHER_NOT_FILL_IN_THE_RECEIPT_ADDRESS: //为他人支付：未填写收货地址
                        ScreenSwitch.startActivity(context, GiftReceiveActivity.class, null);
                        break;
                    case PAY_MYSELF_UNPAID_POSTAGE: //自己支付：未支付邮费
                    case PAY_OTHER__WAITING_FOR_DELIVERY: //为他人支付：订单未配货
                        ScreenSwitch.startActivity(context, PayThePostageActivity.class, null);
                        break;
                    case PAY_MYSELF_NOT_RECEIVE_GOODS: //自己支付：未收货（扫码收货）
                        ScreenSwitch.startActivity(context, SweepYardsReceivingActivity.class, null);
                        break;
                    case PAY_OTHER_RECEIVE_GOODS_AND_NOT_RECEIVE_GOODS: //为他人支付：部分收货,待收货(扫码收货)
                        ScreenSwitch.startActivity(context, SweepYardsReceivingActivity.class, null);
                        break;
                    case PAY_OTHER_NOT_DELIVERY_GOODS: //为他人支付：未发货（催确认）
                        ScreenSwitch.startActivity(context, SweepYardsReceivingActivity.class, null);
                        break;
                    case PAY_MYSELF_DELIVERY_GOODS: //自己支付：等待发货 特殊状态，不能操作
                    case PAY_OTHER_DELIVERY_GOODS: //为他人支付：发货中（申请信息页面：待确认签收；跳转状态：查看物流）
                    case PAY_MYSELF_CONFIRM_RECEIVING: //申请信息页面：待确认签收
                    case PAY_OTHER_RECEIVE_GOODS: //为他人支付：已签收
                    case PAY_OTHER_CONFIRM_RECEIVING: //为他人支付：待确认收货
                        // Same poster fragment as the ALREADY_APPLY reply, but here the button
                        // stays visible.
                        PosterQrCodeFragment fragment = PosterQrCodeFragment.createFeagment(null);
                        getChildFragmentManager().beginTransaction().replace(R.id.webView, fragment).commit();
                        break;
                    case PAY_MYSELF_WAITING_FOR_DELIVERY: //自己支付：等待发货 特殊状态，不能操作
                    case PAY_OTHER_WAITING_FOR_RECEIVING: //为他人支付：待签收
                        ScreenSwitch.startActivity(context, WaitingForReceivingActivity.class, null);
                        break;
                    case PAY_MYSELF_WAITING_FOR_RECEIVING: //自己支付：待签收
                    case PAY_OTHER_NOT_RECEIVE_GOODS: //为他人支付：待确认收货（申请信息页面：待确认签收；跳转状态：确认签收）
                        ScreenSwitch.startActivity(context, WaitingForReceivingActivity.class, null);
                        break;
                }
                break;
        }
    }

    /**
     * 获取用户代言人状态
     */
    public void getUserEntryStatus() {
        // Shows the loading state first; the result is delivered asynchronously to response, which
        // ends it with LoadSuccess or LoadFailed.
        Loading();
        spokesManNetWork.getUserEntryStatus(User.getInstance().getUid(), User.getInstance().getSign());
    }

    /**
     * Unlike initData, this only resets the state and image and makes no other view changes.
     */
    public void setNotLogin() {
        userStatus = NOT_LOGIN;
        jump_img.setBackgroundResource(R.mipmap.login_spoke_man);
    }


}
