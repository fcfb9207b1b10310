/*
 * Lets the user apply to join the show named by the "id" intent extra, and closes at once when the
 * extras or that id are missing or empty. Otherwise it loads a rules text from the server and
 * shows a form with slogan and verification fields plus an agreement toggle. The network object
 * reports each reply through response(), which branches on the request URL. A successful join
 * finishes the activity with RESULT_OK, and onDestroy sets the callback listener to null.
 */
package com.pelriria.activity;

import android.content.Context;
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
import com.pelriria.comm.CommToast;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.base.AndroidBug5497Workaround;

public class JoinShowActivity extends LoadActivity {

    public static final int JOINSHOW = 10000;
    private LinearLayout btn_next;
    private Button btn_entry_left, btn_entry_right;
    private LinearLayout join_select_lin;
    private EditText slogan, verify;
    private TextView text;
    private Context mContext;
    private AdvocacyShowNetWork netWork;
    private ImageView join_select;
    /**
     * Agreement state for the rules. It starts false, so the user must tap join_select_lin once
     * before the left entry button will submit anything.
     */
    private boolean flag = false;
    /**
     * Show id read from the intent extras and sent with the join request.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_show);
        hide();
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            // A bundle without an "id" key gives null here, which Tools.isNull is relied on to
            // reject.
            id = bundle.getString("id");
            if (Tools.isNull(id)) {
                ScreenSwitch.finish(this);
            } else {
                initView();
                netWork = new AdvocacyShowNetWork(mContext, this);
                getText();

                // Hides the bottom btn_next while the input method is showing and restores it when
                // it closes. The isShown checks skip setting a visibility the view already has.
                AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
                    @Override
                    public void inputMethodCallBack(int inputHeight, boolean isShow) {
                        Loger.e("inputMethodCallBack", "inputHeight=" + inputHeight + ",isShow=" + isShow);
                        if (isShow) {
                            if (btn_next != null && btn_next.isShown()) {
                                btn_next.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (btn_next != null && !btn_next.isShown()) {
                                btn_next.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void reLoad() {

    }

    private void initView() {
        PullToRefreshLayout refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both pull gestures are switched off, so the layout only wraps the form.
        refresh_view.setOnRefresh(false);
        refresh_view.setOnLoadMore(false);

        btn_entry_left = (Button) findViewById(R.id.btn_entry_left);
        btn_entry_right = (Button) findViewById(R.id.btn_entry_right);
        join_select_lin = (LinearLayout) findViewById(R.id.join_select_lin);
        join_select = (ImageView) findViewById(R.id.join_select);
        slogan = (EditText) findViewById(R.id.slogan);
        verify = (EditText) findViewById(R.id.verify);
        text = (TextView) findViewById(R.id.text);
        btn_next = (LinearLayout) findViewById(R.id.btn_next);

        btn_entry_left.setOnClickListener(this);
        btn_entry_right.setOnClickListener(this);
        join_select_lin.setOnClickListener(this);
    }

    public void getText() {
        // Sends the current user's uid and sign with a fixed "3" argument. The reply comes back
        // through response() under URLConstant.GET_TEXT.
        netWork.getText(User.getInstance().getUid(), User.getInstance().getSign(), "3");
    }

    @Override
    public void onDestroy() {
        if (netWork != null) {
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_entry_left:
                // Checks run in order: agreement first, then a non-empty slogan, then a non-empty
                // verification text. Only when all pass is join_apply sent.
                if (flag) {
                    String slog = slogan.getText().toString();
                    String ver = verify.getText().toString();
                    if (Tools.isNull(slog)) {
                        CommToast.showToast(mContext, "参赛宣言不能为空");
                        // This break leaves the switch early, so the analytics event below is not
                        // recorded for an empty field.
                        break;
                    } else if (Tools.isNull(ver)) {
                        CommToast.showToast(mContext, "验证消息不能为空");
                        break;
                    } else {
                        netWork.join_apply(User.getInstance().getUid(), id, slog, ver, User.getInstance().getSign());
                    }
                } else {
                    CommToast.showToast(mContext, "请同意上述规则！");
                }
                // Reached only after a request was sent or when the agreement is off. For example,
                // agreeing and leaving the slogan empty shows a toast but records no event.
                UmengTools.onEvent(mContext,"JoinShow");

                break;
            case R.id.btn_entry_right:
                ScreenSwitch.finish(this);
                break;
            case R.id.join_select_lin:
                // Each tap flips the flag and swaps the icon in the same branch, which keeps the
                // image matching the flag.
                if (flag) {
                    flag = false;
                    join_select.setImageDrawable(getResources().getDrawable(R.mipmap.no_select));
                } else {
                    flag = true;
                    join_select.setImageDrawable(getResources().getDrawable(R.mipmap.pitch_on));
                }
                break;
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Failed requests are ignored here without any message to the user.
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.JOIN_APPLY)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    // If "error" is missing or not an Integer, the cast throws, and the catch
                    // below shows the server error toast.
                    int error = (Integer) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        // Closes with RESULT_OK so the caller can tell that the join succeeded.
                        ScreenSwitch.finish(this, null, RESULT_OK);
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                } else if (rc.url.equals(URLConstant.GET_TEXT)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getText(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        String showText = map.get("text") + "";
                        // Each "/dyw/" marker in the server text becomes a line break, so
                        // "a/dyw/b" is shown on two lines.
                        String showtext1 = showText.replaceAll("/dyw/", "\n");
                        text.setText(showtext1 + "");
                    } else if (error == 6070201) {
                        CommToast.showToast(mContext, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or cast failure in either branch ends here with a generic server error
                // toast.
                CommToast.showToast(mContext, getString(R.string.server_error));
            }
        }
    }
}
