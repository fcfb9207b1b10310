/*
 * Shows one pending request to join or leave a show and lets the user confirm or reject it. The
 * request comes from the "show" and "showId" extras, initView fills the screen from it, and each
 * button sends the request's id and type to verify_apply with an action code. A response with
 * error 0 closes the screen with RESULT_OK; any other error shows the server's message.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowEventMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

public class AddShowActivity extends LoadActivity{
    private AddShowActivity mContext;
    private AdvocacyShowNetWork netWork;
    private TextView event_name,name,time,cancel_tv,confirm_tv,verify_info;
    private ImageView image;
    private ShowEventMessage infoList;
    private String showId="";
    /**
     * Request types compared with infoList.getType(): 1 is a join request and 2 is an exit
     * request.
     */
    private static int REQUESTTYPE_ADD = 1,REQUESTTYPE_EXIT = 2;
    /**
     * Action codes sent as strings to verify_apply: 2 confirms the request and 3 rejects it.
     */
    private static int ACTIONTYPE_CONFIM = 2,ACTIONTYPE_CANCEL = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_show);
        mContext = this;
        gainIntent();
        hide();
        initView();
    }
    @Override
    public void reLoad() {
    }

    /**
     * Finishes the screen when the extras are missing, when "show" is not present, or when
     * "showId" counts as empty under Tools.isNull.
     */
    public void gainIntent(){
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            ScreenSwitch.finish(this);
        }else{
            infoList = (ShowEventMessage) bundle.getSerializable("show");
            showId = bundle.getString("showId");
            if(infoList == null || Tools.isNull(showId)){
                ScreenSwitch.finish(this);
            }
        }
    }

    private void initView() {
        time = (TextView) findViewById(R.id.time);
        name = (TextView) findViewById(R.id.name);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        event_name = (TextView) findViewById(R.id.event_name);
        confirm_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        verify_info = (TextView) findViewById(R.id.verify_info);
        image = (ImageView) findViewById(R.id.image);
        // create_time is taken as seconds and multiplied by 1000 to get milliseconds; for example
        // "1500000000" becomes 1500000000000.
        time.setText(Tools.getShowGroupInvalidTime(Long.valueOf(infoList.getCreate_time())*1000));
        name.setText(infoList.getName());
        event_name.setText(infoList.getTitle());
        // A type other than 1 or 2 leaves the request text unset.
        if(infoList.getType() == REQUESTTYPE_ADD ){
            verify_info.setText("我申请加入"+ infoList.getTitle()+"!" );
        }else if(infoList.getType() == REQUESTTYPE_EXIT ){
            verify_info.setText("我申请退出"+ infoList.getTitle()+"!" );
        }
        Tools.getImageRound(mContext, image, infoList.getAvatar(), 3, getResources().getDrawable(R.mipmap.defaultpic));
        netWork=new AdvocacyShowNetWork(mContext,this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                // Both buttons send the same request id and type and differ only in the action
                // code, 3 here and 2 for confirm.
                netWork.verify_apply(User.getInstance().getUid(), User.getInstance().getSign(), infoList.getId(), "" + infoList.getType(), "" + ACTIONTYPE_CANCEL);
                break;
            case R.id.confirm_tv:
                netWork.verify_apply(User.getInstance().getUid(), User.getInstance().getSign(), infoList.getId(), "" + infoList.getType(), "" + ACTIONTYPE_CONFIM);
                break;
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        try {
            if (isSuccess) {
                // Only VERIFY_APPLY responses are handled; a failed request (isSuccess false)
                // shows nothing.
                if (rc.url.equals(URLConstant.VERIFY_APPLY)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        ScreenSwitch.finish(this,null,RESULT_OK);
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            CommToast.showToast(mContext, getResources().getString(R.string.server_error));
        }
    }


    @Override
    public void onDestroy() {
        if(netWork != null){
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

}
