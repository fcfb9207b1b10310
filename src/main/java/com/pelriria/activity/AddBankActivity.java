/*
 * Collects bank card details, validates them on the device and sends them to the server to bind
 * the card to the current user. Tapping the bank field either opens the bank selection screen or,
 * when no bank list is cached yet, first fetches that list and opens the screen from response().
 * The chosen bank comes back through the static selectInterfaces callback, which is why our_bank,
 * our_bank_id and bankCards are static and shared with it. The card number field regroups digits
 * in fours as the user types, and spaces are stripped again before validation and sending.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.BankCard;
import com.pelriria.comm.CommToast;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 添加银行卡
 */
public class AddBankActivity extends LoadActivity{
    private Context context;
    private ImageView img_back;
    private TextView tv_title;
    private EditText account_holder;//开户人
    /**
     * Static so the static selectInterfaces callback can write the chosen bank name into it;
     * onDestroy clears it only if it still points at this instance's view.
     */
    private static TextView our_bank;//所属银行
    private EditText account_opening_branch;//开户支行
    private EditText card_no;//银行卡号
    private EditText id_card;//身份证
    private Button cancel_bank;
    private Button bind_bank;
    /**
     * Id of the chosen bank, set only by selectInterfaces; an empty string means no bank chosen
     * and blocks binding.
     */
    private static String our_bank_id = "";
    private PersonalCenterNetWork centerNetWork;
    /**
     * Bank list shared with selectInterfaces, which indexes it by the chosen position; loaded from
     * BankListPreference and replaced after a successful GET_BANKCARD response.
     */
    private static ArrayList<BankCard> bankCards;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank, R.layout.vote_header);
        hide();
        context = this;
        // The static id outlives earlier instances, so it is reset here to stop a bank chosen on a
        // previous visit from counting as chosen now.
        our_bank_id = "";
        initView();
    }


    @Override
    public void reLoad() {

    }
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(AddBankActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.add_bank));
        account_holder = (EditText) findViewById(R.id.account_holder);
        our_bank = (TextView) findViewById(R.id.our_bank);
        account_opening_branch = (EditText) findViewById(R.id.account_opening_branch);
        card_no = (EditText) findViewById(R.id.card_no);
        bankCardNumAddSpace(card_no);
        id_card = (EditText) findViewById(R.id.id_card);
        cancel_bank = (Button) findViewById(R.id.cancel_bank);
        bind_bank = (Button) findViewById(R.id.bind_bank);
        bind_bank.setOnClickListener(this);
        our_bank.setOnClickListener(this);
        cancel_bank.setOnClickListener(this);
        TpisViewConfig tpisViewConfig = new TpisViewConfig(this);
        tpisViewConfig.isShowLoading = true;
        centerNetWork = new PersonalCenterNetWork(this, this,tpisViewConfig);
        // A cached list lets the bank field open the selection screen at once; a null or empty
        // result makes onClick fetch the list first.
        bankCards = BankListPreference.getInstance().getBankList(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.our_bank:
                // With no cached banks the server is asked for the list, and response() opens the
                // selection screen when it arrives.
                if(bankCards == null || bankCards.size() == 0){
                    centerNetWork.getBankCard(User.getInstance().getUid(), User.getInstance().getSign());
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("bank",1);
                    ScreenSwitch.startActivity(context,SelectBankcardActivity.class,bundle);
                    // The callback is handed over right after starting the screen; its
                    // getIndex(position) reads from bankCards.
                    SelectBankcardActivity.SelectBankcardActivity(selectInterfaces);
                }
                break;
            case R.id.cancel_bank:
                ScreenSwitch.finish(this);
                break;
            case R.id.bind_bank:
                // Checks run in field order and each failure shows one toast and returns, so only
                // the first problem is reported and nothing is sent.
                if(account_holder.getText().toString().trim().equals("")){
                    CommToast.showToast(context, getResources().getString(R.string.account_man));
                    return;
                }
                if(account_holder.getText().toString().trim().length() < 2){
                    CommToast.showToast(context, getResources().getString(R.string.account_man_iserror));
                    return;
                }
                if(!checkNameChese(account_holder.getText().toString().trim())){
                    CommToast.showToast(context, getResources().getString(R.string.account_man_iserror));
                    return;
                }
                if(our_bank_id.equals("")){
                    CommToast.showToast(context, getResources().getString(R.string.select_our_bank_id));
                    return;
                }
                if(account_opening_branch.getText().toString().trim().equals("")){
                    CommToast.showToast(context, getResources().getString(R.string.opening_branch_isno));
                    return;
                }
                if(!checkBankChese(account_opening_branch.getText().toString().trim())){
                    CommToast.showToast(context, getResources().getString(R.string.opening_branch_iserror));
                    return;
                }
                if(card_no.getText().toString().trim().equals("")){
                    CommToast.showToast(context, getResources().getString(R.string.card_no_isno));
                    return;
                }
                // Spaces added by the grouping watcher are removed before the card check, and
                // again before sending.
                if(!Tools.checkBankCard(card_no.getText().toString().trim().replace(" ",""))){
                    CommToast.showToast(context, getResources().getString(R.string.card_no_iserror));
                    return;
                }
                if(id_card.getText().toString().trim().equals("")){
                    CommToast.showToast(context, getResources().getString(R.string.idcard_no_isno));
                    return;
                }else{
                    try {
                        String str = Tools.IDCardValidate(id_card.getText().toString().trim());
                        // Any result other than the validator's success text is itself shown as
                        // the error message.
                        if(!"该身份证有效！".equals(str)){
                            CommToast.showToast(context,str);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                centerNetWork.bindBankCard(User.getInstance().getUid(), User.getInstance().getSign(), account_holder.getText().toString().trim(), our_bank_id, account_opening_branch.getText().toString().trim(), card_no.getText().toString().trim().replace(" ",""), id_card.getText().toString().trim());
                break;
        }
    }



    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if(isSuccess){
            try {
                // Both request types come back here, so the URL of the original request picks the
                // parser and the follow-up.
                if(rc.url.equals(URLConstant.BIND_BANK_CARD)){
                    SimpleArrayMap<String, Object> map = JsonParseUtils.bindBankCard(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    // On error 0 the result is RESULT_OK so the calling screen can see a card was
                    // bound; the two other listed codes only show the server message.
                    if (error == 0) {
                        CommToast.showToast(context,message);
                        setResult(RESULT_OK);
                        ScreenSwitch.finish((Activity) context);
                    }else if(error == 6050801){
                        CommToast.showToast(context,message);
                    }else if(error == 6050802){
                        CommToast.showToast(context, message);
                    }
                }else if(rc.url.equals(URLConstant.GET_BANKCARD)){
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getBankCard(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        // The fetched list is cached through BankListPreference so later taps open
                        // the selection screen without another request.
                        bankCards = (ArrayList<BankCard>) map.get("list");
                        BankListPreference.getInstance().SaveBankList(context, bankCards);
                        Bundle bundle = new Bundle();
                        bundle.putInt("bank",1);
                        ScreenSwitch.switchActivity_down_in_out(context, SelectBankcardActivity.class,bundle);
                        SelectBankcardActivity.SelectBankcardActivity(selectInterfaces);
                    } else {
                        CommToast.showToast(context,message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommToast.showToast(context,getResources().getString(R.string.server_error));
            }

        }else{
            CommToast.showToast(context,getResources().getString(R.string.server_error));
        }
     
    }

    /**
     * Regroups the card number into blocks of four while typing and keeps the cursor after the
     * same digit. The setText in afterTextChanged fires this watcher again, but isChanged is still
     * true during that nested pass, so onTextChanged computes false and the nested
     * afterTextChanged does nothing.
     */
    protected void bankCardNumAddSpace(EditText mEditText){
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // buffer was cleared in beforeTextChanged, so after this append it holds exactly
                // the new text.
                onTextLength = s.length();
                buffer.append(s.toString());
                // Regrouping is only needed when the length changed and is at least 4; the
                // !isChanged term blocks the re-entrant pass triggered by setText.
                if (onTextLength != beforeTextLength && onTextLength>3){
                    isChanged = (onTextLength != beforeTextLength && onTextLength>3)&&(!isChanged);
                }
                else
                    isChanged = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The length and space count before the edit are kept so afterTextChanged can tell
                // how many spaces it added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // First every space is removed, then spaces are inserted at 4, 9, 14 and 19, each
                // counting the spaces already inserted. Example: typing the tenth digit of
                // "1234567890" gives "1234 567890" after the insert at 4, then "1234 5678 90"
                // after the insert at 9.
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ')
                            buffer.deleteCharAt(index);
                        else
                            index++;
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // If two spaces now exist where one did before, the cursor moves one place
                    // further so it stays after the digit just typed.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // The cursor is clamped into 0..length because the text can shrink, for
                    // example after a deletion.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    // Reset only after setText, so the nested watcher pass triggered by setText
                    // sees true and skips.
                    isChanged = false;
                }
            }

        });
    }
    /**
     * 选择银行后的回调
     */
    private static SelectInterfaces selectInterfaces = new SelectInterfaces() {
        @Override
        public void getIndex(int position) {
            Loger.e("selectInterfaces", position + "");
            // our_bank is null once the activity is destroyed, so only the id is stored then.
            if (our_bank != null) {
                our_bank.setText(bankCards.get(position).getName());
            }
            our_bank_id = bankCards.get(position).getId();
        }
    };
    public interface SelectInterfaces {
        abstract void getIndex(int position);
    }
    /**
     * 检查开户支行 只能包含中文、数字
     *
     * @param CHESE
     * @return
     */
    public boolean checkBankChese(String CHESE) {
        boolean res = true;
        char[] cTemp = CHESE.toCharArray();
        for (int i = 0; i < CHESE.length(); i++) {
            String str = String.valueOf(cTemp[i]);
            // Each single-character string matches "[0-9]*" only when that character is a digit.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(str);
            if (!m.matches()) {
                p = Pattern.compile("[\u4E00-\u9FA5]");
                m = p.matcher(str);
                if (!m.find()) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }
    /**
     * 检查开户人名称 只能包含汉字
     *
     *
     * @param CHESE
     * @return
     */
    public boolean checkNameChese(String CHESE) {
        boolean res = true;
        char[] cTemp = CHESE.toCharArray();
        for (int i = 0; i < CHESE.length(); i++) {
            String str = String.valueOf(cTemp[i]);
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(str);
            if (m.matches()) { //一旦有数字就返回false
                res = false;
                break;
            }
            p = Pattern.compile("[\u4E00-\u9FA5]");//匹配中文
            m = p.matcher(str);
            if (!m.find()) {//不是中文
                res = false;
                break;
            }
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        if(centerNetWork !=null ){
            // Detaching the listener stops responses that arrive after destruction from reaching
            // this activity.
            centerNetWork.setCallBackResponseListener(null);
        }
        // The static id is cleared so the next instance starts with no bank chosen.
        our_bank_id = "";
        // Another instance may already have set our_bank to its own view, so the static field is
        // cleared only while it still refers to this activity's view.
        if (our_bank == findViewById(R.id.our_bank)) {
            our_bank = null;
        }
        super.onDestroy();
    }
}
