/*
 * Lets the user edit one name: a friend's remark name when the "type" extra is 0, otherwise either
 * the group's name or the user's own nickname in that group, as the MODIFY_GROUP_NAME extra picks.
 * initView reads the intent extras, sets the labels for the chosen mode and fills the edit box
 * with the current value. The confirm button strips spaces from the input, rejects an unchanged
 * value and has doSomething send the matching request through ShowFriendNetWork. response handles
 * replies for those three URLs: error "0" finishes with RESULT_OK and the new name under
 * MODIFY_NAME, and any other error shows the server's message.
 */
package com.pelriria.showActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;

import org.json.JSONException;

/**
 *  修改好友备注名、群名称和我在本群的昵称
 */
public class ShowModifyNameActivty extends LoadActivity {

    /**
     * Key of the result extra that carries the submitted name back to the caller.
     */
    public static final String MODIFY_NAME = "modify_name";
    public static final String MODIFY_MY_GROUP_NAME = "modify_my_group_name";
    /**
     * Key of a boolean extra; it is read only when type is not 0, and true edits the group's name
     * instead of the user's own group nickname.
     */
    public static final String MODIFY_GROUP_NAME = "modify_group_name";
    private ShowModifyNameActivty mContext;
    private TextView tvRight,tvType,tv_dec,tvDes;
    private ImageView img_back;
    private ShowFriendNetWork showFriendNetWork;
    private EditText edit;
    /**
     * Original value from the "remark" extra; it fills the edit box and is compared against the
     * input to detect an unchanged name.
     */
    private String modifyName = "";
    /**
     * Last value sent, kept so response can return it when the server confirms.
     */
    private String newRemark;
    private boolean isModifyFromGroupName;
    /**
     * 0 means friend remark mode; any other value means group mode.
     */
    private int chatType = 0;
    private String groupId = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_modify_name, R.layout.show_chose_friend_top);
        mContext = this;
        hide();
        initView();
        initData();
    }


    private void initView(){
        chatType = getIntent().getIntExtra("type", 0);
        modifyName = getIntent().getStringExtra("remark");
        isModifyFromGroupName = getIntent().getBooleanExtra(MODIFY_GROUP_NAME, false);
        groupId = getIntent().getStringExtra("groupId");
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setText("确定");
        tvRight.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.edit);
        edit.setText(modifyName);
        // Puts the cursor after the prefilled text so typing appends to it.
        Selection.setSelection(edit.getText(), edit.getText().length());

        tvType = (TextView) findViewById(R.id.tvType);
        tvDes = (TextView) findViewById(R.id.tvDes);
        if(chatType == 0){
            tv_dec.setText("备注信息");
            tvType.setText("备注名");
            tvDes.setVisibility(View.GONE);

        }else{
            if(isModifyFromGroupName){
                tv_dec.setText("群名称");
                tvType.setText("群名称");
            }else{
                tv_dec.setText("我在本群的昵称");
                tvType.setText("群昵称");
            }
        }

    }

    private void initData(){
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_back:
                ScreenSwitch.finish(mContext);
                break;

            case R.id.tvRight:
                // Created on the first confirm and reused for later ones.
                if(showFriendNetWork == null){
                    showFriendNetWork = new ShowFriendNetWork(mContext,this);
                }

                /**
                 * 去除空格作为判断条件
                 */
                newRemark = edit.getText().toString().trim().replace(" ","");
                // Empty input is not rejected; it is sent as an empty string and skips the
                // unchanged check. The check compares against the raw original, so an original "a
                // b" with input "a b" becomes "ab", is not equal and is still sent.
                if(TextUtils.isEmpty(newRemark)){
                    newRemark = "";
                    doSomething(newRemark);
                }else if(newRemark.equals(modifyName)){
                    CommToast.showToast(mContext,"重复的昵称");
                }else{
                    doSomething(newRemark);
                }
                break;
        }
    }


    /**
     * Sends the request for the current mode. The friend id is read from the intent only here, and
     * reviseMyGroupNickName takes the name before the group id while reviseGroupName takes it
     * after.
     */
    private void doSomething(String remark){
        if(chatType == 0){
            showFriendNetWork.setRemarksInfo(User.getInstance().getUid(),User.getInstance().getSign(),getIntent().getStringExtra("friendId"),remark);
        }else{
            if(isModifyFromGroupName){
                showFriendNetWork.reviseGroupName(User.getInstance().getUid(),User.getInstance().getSign(),groupId,remark);
            }else{
                showFriendNetWork.reviseMyGroupNickName(User.getInstance().getUid(),User.getInstance().getSign(),remark,groupId);
            }
        }
    }

	@Override
	public void reLoad() {

	}

    public void response(boolean rs, RequestConfig rc, ResponseResult rt) {
        super.response(rs, rc, rt);
        try {
            // Replies that arrive after the activity is destroyed are ignored.
            if(!isDestroy){
                // Failed requests and replies for other URLs fall through with no toast.
                if(rt != null && rs && (rc.url.equals(URLConstant.REVISE_MY_GROUP_NICK_NAME) || rc.url.equals(URLConstant.SET_REMARKS_INFO) || rc.url.equals(URLConstant.REVISE_GROUP_NAME))){
                    SimpleArrayMap<String, Object> returnMap = JsonParseUtils.modifyMyGroupNickName(rt.responseData.toString().trim());
                    // String concatenation turns a missing key into "null" instead of throwing, so
                    // the equals check below is always reached.
                    String error = "" + returnMap.get("error");
                    String message = "" + returnMap.get("message");
                    if(error.equals("0")){
                        Intent intent = new Intent();
                        // Returns the stripped form, e.g. " my  friend " comes back as "myfriend".
                        intent.putExtra(MODIFY_NAME,newRemark);
                        ScreenSwitch.finish(mContext,intent, Activity.RESULT_OK);
                    }else{
                        CommToast.showToast(mContext,message);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the screen stays open.
            e.printStackTrace();
            Loger.e("JSONException", e.toString());
        }
    }
}
