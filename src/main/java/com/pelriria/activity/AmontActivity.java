/*
 * Runs the withdrawal screen: it loads the user's balance and withdrawable limit, then their bank
 * cards, and submits a withdrawal for a chosen card. Every network result comes back through
 * response(), which branches on the request URL. The limit request runs first, and its success
 * starts the bank-list request, which ends the loading state. The flag field links a tap on bank
 * selection to the next bank-list response, so the picker opens once the list arrives. Submission
 * checks the rule box, amount, card and limit before sending, and one shared dialog is shown by
 * setDialog and cancelled at the end of every response.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.BankMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 提现页面
 */
public class AmontActivity extends LoadActivity {
    private ImageView img_back; //返回键
    private TextView tv_title; //标题
    private TextView right_text; //提现记录
    private TextView account_balance; //账户余额
    private TextView amount_poundage; //可提现金额
    private TextView amount_to_account; //提现额度至
    private TextView kiting_to_account; //提现额度
    private Button btn_app_amont; //确认提交
    private TextView bind_card_no; //添加银行卡
    private TextView select_amount;//银行选择
    private LinearLayout check_rule;//提现规则
    private LinearLayout uncheck_rule;//提现规则
    private TextView amont_rule;
    private TextView max_money;
    /**
     * Set only by setCheckselect; while false, submit shows the rule prompt instead of sending.
     */
    private boolean checkflag = false;

    /**
     * Gives two decimals with at least one integer digit, e.g. 1234.5 becomes "1234.50" and 0.456
     * becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private PersonalCenterNetWork centerNetWork;
    /**
     * Static, so it is held at class level across instances; it stays null until a bank-list
     * response arrives and is replaced by each successful one.
     */
    private static ArrayList<BankMessage> bankMessages;
    /**
     * Comes from "max_money" in the limit response; submit refuses any amount above it.
     */
    private Double maxMoney;
    private Double money;
    private EditText text_money;
    private LoadingDialog dialog;
    /**
     * Set when bank selection is tapped before any list is loaded, so the next bank-list response
     * opens the picker; cleared by every bank-list response and by any failed request.
     */
    private boolean flag = false;
    /**
     * Card id of the chosen card; empty means no card is chosen and submit is refused.
     */
    private String amount_id = "";

    @Override
    protected void onDestroy() {
        // Clears the helper's listener so this destroyed activity is no longer registered for its
        // responses.
        if (centerNetWork != null) {
            centerNetWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amont, R.layout.vote_header);
        context = this;
        initView();
        // Puts the screen into the base class loading state until LoadSuccess or LoadFailed is
        // called.
        Loading();
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        tpisViewConfig.isShowLoading = false;
        centerNetWork = new PersonalCenterNetWork(context, this, tpisViewConfig);
        // First step of the load chain; the bank list is requested only after this succeeds.
        centerNetWork.getMaxWithdrawMoney(User.getInstance().getUid(),
                User.getInstance().getSign());
    }

    /**
     * Toggles the dialog: the first call creates and shows it, later calls dismiss it if showing,
     * otherwise show it; since response() cancels it, the next call shows it again.
     */
    public void setDialog() {
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(context, "");
            dialog.show();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Set to this activity in onCreate and used for toasts, dialogs and navigation.
     */
    private Context context;

    /**
     * Passes the loaded card list under "amont" with "bank" set to 0, starts the selector, then
     * hands it selectInterfaces so the chosen index comes back to getIndex.
     */
    public void setBankMessages() {
        Bundle bun = new Bundle();
        bun.putInt("bank", 0);
        bun.putSerializable("amont", bankMessages);
        ScreenSwitch.startActivity(context, SelectBankcardActivity.class, bun);
        SelectBankcardActivity.SelectBankcardActivity(selectInterfaces);
    }

    private AddBankActivity.SelectInterfaces selectInterfaces = new AddBankActivity.SelectInterfaces() {

        @Override
        public void getIndex(int index) {
            Loger.e("selectInterfaces", index + "");
            select_amount.setText(bankMessages.get(index).getBank_name());
            // Stores the card id that submit sends with the withdrawal request.
            amount_id = bankMessages.get(index).getCard_id();
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bind_card_no:
                // Request code 3 matches the check in onActivityResult, which reloads the bank
                // list after a card is added.
                ScreenSwitch.switchActivity(context, AddBankActivity.class, null, 3);
                break;
            case R.id.select_amount:
                // With no cards loaded yet, it fetches them and lets the response open the picker
                // via flag; otherwise it opens the picker straight away.
                if (bankMessages == null || bankMessages.size() <= 0) {
                    flag = true;
                    setDialog();
                    centerNetWork.getUserBankList(User.getInstance().getUid(),
                            User.getInstance().getSign());
                } else {
                    setBankMessages();
                }
                break;
            case R.id.uncheck_rule:
                setCheckselect(true);
                break;
            case R.id.check_rule:
                setCheckselect(false);
                break;
            case R.id.amont_rule:
                Bundle data = new Bundle();
                data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                data.putString(WebActivity.URL, H5URLConstant.H5_WITHDRAW_RULE);
                data.putString(WebActivity.POST_DATA, "");
                data.putString(WebActivity.TITLE_TEXT,
                        H5URLConstant.H5_WITHDRAW_RULE_TITLE);
                ScreenSwitch.switchActivity(context, WebActivity.class, data);
                break;
            case R.id.btn_app_amont:
                // Checks run in order: rule ticked, amount entered, card chosen, amount numeric,
                // amount within limit; the first failure shows a toast and stops.
                if (checkflag) {
                    if (text_money.getText().toString().trim().equals("")) {
                        CommToast.showToast(context, getResources().getString(R.string
                                .import_text_money));
                        return;
                    }
                    if (amount_id.equals("")) {
                        CommToast.showToast(context, getResources().getString(R.string
                                .select_our_bank_id));
                        return;
                    }
                    double inputMoney;
                    try {
                        // Text such as "abc" throws here and gets the same prompt as an empty
                        // field.
                        inputMoney = Double.valueOf(text_money.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        CommToast.showToast(context, getResources().getString(R.string
                                .import_text_money));
                        return;
                    }
                    // Strict comparison: with maxMoney 150.00, an input of "150" passes and "200"
                    // is refused.
                    if (maxMoney < inputMoney) {
                        CommToast.showToast(context, getResources().getString(R.string
                                .cash_balance_lack));
                        return;
                    }
                    setDialog();
                    // Sends the trimmed text as typed rather than the parsed double, together with
                    // the password value held in ShowJoinTheSecurityKeyUseActivity.checkedPwd.
                    centerNetWork.requestWithdraw(User.getInstance().getUid(), User.getInstance()
                                    .getSign(),
                            amount_id, text_money.getText().toString().trim(),
                            ShowJoinTheSecurityKeyUseActivity.checkedPwd);
                } else {
                    CommToast.showToast(this, getResources().getString(R.string
                            .amont_rule_text3));
                }
                break;
            case R.id.right_text://提现记录
                ScreenSwitch.switchActivity(context, kitingRecordActivity.class, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen (request 3) refetches cards; flag
        // stays false, so the picker does not open.
        if (resultCode == RESULT_OK && requestCode == 3) {
            centerNetWork.getUserBankList(User.getInstance().getUid(), User.getInstance().getSign
                    ());

        }
    }

    /**
     * 切换银行选择与添加银行卡的显示
     */
    public void setShowselect(boolean flag) {
        // True shows the bank selector, false shows the add-card entry; response passes true only
        // when at least one card exists.
        if ((flag)) {
            select_amount.setVisibility(View.VISIBLE);
            bind_card_no.setVisibility(View.GONE);
        } else {
            select_amount.setVisibility(View.GONE);
            bind_card_no.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 选择规则
     */
    public void setCheckselect(boolean flag) {
        // Changes the rule box's look and the submit button style together, and stores the choice
        // in checkflag.
        if ((flag)) {
            check_rule.setVisibility(View.VISIBLE);
            uncheck_rule.setVisibility(View.GONE);
            btn_app_amont.setBackgroundResource(R.drawable.btn_selector);
            btn_app_amont.setTextColor(Color.WHITE);
        } else {
            check_rule.setVisibility(View.GONE);
            uncheck_rule.setVisibility(View.VISIBLE);
            btn_app_amont.setBackgroundResource(R.drawable.btn_amont_selector);
            btn_app_amont.setTextColor(getResources().getColor(R.color.gray_5));
        }
        checkflag = flag;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow has its own listener; every other clickable view below goes to this
        // activity's onClick.
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(AmontActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.amount));
        account_balance = (TextView) findViewById(R.id.account_balance);
        amount_poundage = (TextView) findViewById(R.id.amount_poundage);
        amount_to_account = (TextView) findViewById(R.id.amount_to_account);
        kiting_to_account = (TextView) findViewById(R.id.kiting_to_account);
        btn_app_amont = (Button) findViewById(R.id.btn_app_amont);
        bind_card_no = (TextView) findViewById(R.id.bind_card_no);
        select_amount = (TextView) findViewById(R.id.select_amount);

        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(getString(R.string.kiting_record));

        check_rule = (LinearLayout) findViewById(R.id.check_rule);
        uncheck_rule = (LinearLayout) findViewById(R.id.uncheck_rule);
        amont_rule = (TextView) findViewById(R.id.amont_rule);
        max_money = (TextView) findViewById(R.id.max_money);
        text_money = (EditText) findViewById(R.id.text_money);

        amont_rule.setOnClickListener(this);
        check_rule.setOnClickListener(this);
        uncheck_rule.setOnClickListener(this);
        right_text.setOnClickListener(this);
        select_amount.setOnClickListener(this);
        bind_card_no.setOnClickListener(this);
        btn_app_amont.setOnClickListener(this);
    }

    @Override
    public void reLoad() {
        // Restarts the load chain from the limit request, which then fetches the bank list again.
        centerNetWork.getMaxWithdrawMoney(User.getInstance().getUid(),
                User.getInstance().getSign());
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.GET_MAX_WITHDRAW_MONEY)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getMaxWithdrawMoney
                            (rt.responseData.toString().trim());
                    // A missing or non-integer "error" value throws here and falls to the catch
                    // below, which shows server_error.
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        // Example: money 1234.5 and max_money 800 show as "1234.50" and "800.00"
                        // after their labels.
                        money = (Double) map.get("money");
                        maxMoney = (Double) map.get("max_money");
                        account_balance.setText(getResources().getString(R.string.account_balance) + df
                                .format(money));
                        amount_poundage.setText(getResources().getString(R.string
                                .amount_poundage) + df.format(maxMoney));
                        // LoadSuccess is not called here; the screen leaves its loading state only
                        // when the bank list succeeds.
                        centerNetWork.getUserBankList(User.getInstance().getUid(),
                                User.getInstance().getSign());

                    } else if (error == 6051201) {
                        // Every non-zero code marks the load as failed; only the two listed codes
                        // also show the server message.
                        LoadFailed();
                        CommToast.showToast(context, message);
                    } else if (error == 6051202) {
                        LoadFailed();
                        CommToast.showToast(context, message);
                    } else {
                        LoadFailed();
                    }
                } else if (rc.url.equals(URLConstant.GET_USER_BANK_LIST)) {
                    // Copies and clears the flag before parsing, so even a parse error leaves no
                    // picker request pending.
                    boolean openPicker = flag;
                    flag = false;
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserBankList(rt
                            .responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        LoadSuccess();
                        // A null or empty list switches the screen to the add-card entry instead
                        // of the selector.
                        bankMessages = (ArrayList<BankMessage>) map.get("list");
                        if (bankMessages != null) {
                            if (bankMessages.size() > 0) {
                                setShowselect(true);
                                if (openPicker) {
                                    setBankMessages();
                                }
                            } else {
                                setShowselect(false);
                            }
                        } else {
                            setShowselect(false);
                        }
                    } else if (error == 6050701) {
                        LoadFailed();
                        CommToast.showToast(context, message);
                    } else if (error == 6050702) {
                        LoadFailed();
                        CommToast.showToast(context, message);
                    } else {
                        LoadFailed();
                    }
                } else if (rc.url.equals(URLConstant.REQUEST_WITHDRAW)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.requestWithdraw(rt
                            .responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");

                    if (error == 0) {
                        // On success it opens the withdrawal records, finishes this screen and
                        // then shows the server message; unlisted codes show nothing, though the
                        // dialog is still cancelled.
                        ScreenSwitch.switchActivity(context, kitingRecordActivity.class, null);
                        ScreenSwitch.finish((Activity) context);
                        CommToast.showToast(context, message);
                    } else if (error == 6051001) {
                        CommToast.showToast(context, message);
                    } else if (error == 6051002) {
                        CommToast.showToast(context, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoadFailed();
                CommToast.showToast(context, getResources().getString(R.string
                        .server_error));
            }
        } else {
            // A failed request clears flag so a later bank-list response does not open the picker
            // unasked.
            flag = false;
            LoadFailed();
            CommToast.showToast(context, getResources().getString(R.string.server_error));
        }
        // Runs after every response, whatever the request, so a dialog opened by setDialog is
        // closed.
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
