/*
 * Shows the user's bank cards in a list whose footer opens AddBankActivity, and lets a card be
 * unbound after confirmation. The list is loaded through PersonalCenterNetWork on creation, and
 * again whenever AddBankActivity returns with request code 101. response() branches on the request
 * URL to handle either the list load or an unbind. Tapping a card stores its position in index and
 * opens the confirmation dialog. Confirming shows the loading dialog and unbinds list.get(index),
 * and a successful reply removes that position locally instead of reloading the list.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.BankMessageAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.BankMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：BankMessageActivity.java
 * 功能：（银行卡管理）
 */
public class BankMessageActivity extends LoadActivity implements XListView.IXListViewListener {
    private ImageView img_back;
    private XListView banklistView;
    private RelativeLayout btn_topup;
    private BankMessageAdapter bankAdapter;
    /**
     * Replaced by the parsed list on each successful load; before that it is the empty list
     * created in setAdapter.
     */
    private List<BankMessage> list;
    private Context context;

    private TextView tv_title;
    private Dialog dialog;

    // 解除绑定列表index
    private int index;

    private PersonalCenterNetWork centerNetWork;
    /**
     * Created lazily by Loading(); it is cancelled on every unbind reply, parse error or failed
     * request.
     */
    private LoadingDialog dialogLoading;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_msg, R.layout.vote_header);
        hide();
        this.context = this;
        initView();
        setAdapter();
    }

    /**
     * 方法：initView() 初始化控件
     * 参数：暂无
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(BankMessageActivity.this);
            }
        });
        banklistView = (XListView) findViewById(R.id.xListView);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The list is static: refresh and load-more are both off, it is marked as having no more,
        // and the listener methods below are empty.
        banklistView.setXListViewListener(this);
        banklistView.setAutoLoadEnable(true);
        banklistView.setPullRefreshEnable(false);
        banklistView.setPullLoadEnable(false);
        banklistView.setNoMore();
        tv_title.setText(getString(R.string.bank_msg));

        // Loading is turned off for this helper; the only progress shown is this screen's own
        // LoadingDialog during an unbind.
        TpisViewConfig config = new TpisViewConfig(context);
        config.isShowLoading = false;
        centerNetWork = new PersonalCenterNetWork(context, this, config);
    }

    private void setAdapter() {
        list = new ArrayList<>();
        bankAdapter = new BankMessageAdapter(context, list, listening);
        View footview = LayoutInflater.from(context).inflate(R.layout.footer_bank_msg, null);
        initFooter(footview);
        banklistView.addFooterView(footview);
        banklistView.setAdapter(bankAdapter);
        setData();
    }

    /**
     * 方法：initFooter() 添加银行卡
     * 参数：footview 列表底部视图
     */
    private void initFooter(View footview) {
        btn_topup = (RelativeLayout) footview.findViewById(R.id.btn_topup);
        btn_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is the one onActivityResult checks before reloading the list.
                ScreenSwitch.switchActivity(context, AddBankActivity.class, null, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 银行卡列表刷新
        if (requestCode == 101) {
            // Reloads whatever the result code is, so returning without adding a card also
            // refetches the list.
            setData();
        }
    }

    public void setData() {
        centerNetWork.getUserBankList(User.getInstance().getUid(), User.getInstance().getSign());
        // The adapter is refreshed with the current list right away; the new data arrives later in
        // response().
        bankAdapter.refrushData(list);
    }

    /**
     * 方法：setDialog() 弹窗
     * 参数：position 列表点击的index
     */
    public void setDialog(final int position) {
        // The dialog is built once and reused. Its confirm handler reads the field index when
        // clicked, not the position passed at creation, so it always unbinds the most recently
        // tapped card.
        if (dialog == null) {
            dialog = MyDialog.getInstance().showPaidDialog(context, null, R.string.unCard_Bank, 0, 0, new MyDialog.OnDialogClickListener() {
                @Override
                public void onRightClickListener(View view) {
                    dialog.cancel();
                    //点击确定后解绑当前选中的银行卡
                    BankMessageActivity.this.Loading();
                    // Since the dialog is never created before this point or is hidden after a
                    // previous reply, this Loading() call shows it.
                    centerNetWork.unbindBankCard(User.getInstance().getUid(), User.getInstance().getSign(), list.get(index).getCard_id());
                }

                @Override
                public void onOtherClickListener(View view) {
                }

                @Override
                public void onLeftClickListener(View view) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            dialog.show();
        }
    }

    //进度条
    @Override
    public void Loading() {
        //初始化加载页
        if (dialogLoading == null) {
            // Acts as a toggle: the first call creates and shows the dialog, and later calls hide
            // it if showing or show it if hidden.
            dialogLoading = MyDialog.getInstance().Loading(context, "");
            dialogLoading.show();
        } else if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        } else {
            dialogLoading.show();
        }
    }

    /**
     * 银行卡列表点击事件
     */
    BankMessageAdapter.BankMsgListening listening = new BankMessageAdapter.BankMsgListening() {
        @Override
        public void Click(View v, int position) {
            // Set before setDialog so the confirm handler unbinds this position.
            index = position;
            setDialog(position);
        }
    };

    @Override
    public void reLoad() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void response(boolean isSuccess, RequestConfig requestConfig, ResponseResult responseResult) {
        if (isSuccess) {
            try {
                //获取用户银行卡列表
                if (requestConfig.url.equals(URLConstant.GET_USER_BANK_LIST)) {
                    SimpleArrayMap<String, Object> bankMsg = JsonParseUtils.getUserBankList(responseResult.responseData.toString().trim());
                    // The parser returns a map with "error", "message" and "list". Casting the
                    // error value to int unboxes it, so a missing key throws and lands in the
                    // catch below.
                    int error = (int) bankMsg.get("error");
                    String msg = "" + bankMsg.get("message");
                    if (error == 0) {
                        list = (ArrayList<BankMessage>) bankMsg.get("list");
                        bankAdapter.refrushData(list);
                    } else if (error == 6050701) {
                        CommToast.showToast(context, msg);
                    } else if (error == 6050702) {
                        CommToast.showToast(context, msg);
                    }
                    //解绑银行卡
                } else if (requestConfig.url.equals(URLConstant.UNBIND_BANK_CARD)) {
                    //将加载页弹窗取消
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.cancel();
                    }
                    SimpleArrayMap<String, Object> bindCard = JsonParseUtils.bindBankCard(responseResult.responseData.toString().trim());
                    int error = (int) bindCard.get("error");
                    String msg = "" + bindCard.get("message");
                    if (error == 0) {
                        //解绑银行卡成功 刷新列表
                        if (list != null && list.size() > 0) {
                            // Removes by position. For example, with three cards and index 1,
                            // cards 0 and 2 remain and the adapter redraws them.
                            list.remove(index);
                            bankAdapter.refrushData(list);
                        }
                        CommToast.showToast(context, msg);
                    } else if (error == 6050901) {
                        CommToast.showToast(context, msg);
                    } else if (error == 6050902) {
                        CommToast.showToast(context, msg);
                    }
                }
            } catch (Exception e) {
                // Any parsing, cast or list error ends here with a server-error toast and the
                // loading dialog closed.
                e.printStackTrace();
                //抛出异常 弹窗
                CommToast.showToast(context, getResources().getString(R.string.server_error));
                //抛出异常 将加载页弹窗取消
                if (dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.cancel();
                }
            }
        } else {
            //请求失败  弹窗
            CommToast.showToast(context, getResources().getString(R.string.server_error));
            //请求失败  将加载页弹窗取消
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (centerNetWork != null) {
            // Clears the helper's callback before the activity is destroyed.
            centerNetWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

}
