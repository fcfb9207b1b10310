/*
 * Shows a wheel picker of bank names and reports the chosen position through a static callback
 * that callers set with SelectBankcardActivity(...) before launching. The launch extras choose the
 * source: bank 0 reads a BankMessage list under amont, bank 1 loads the stored bank card list, and
 * missing extras close the screen at once. The position is reported as the wheel's selected index
 * minus 1. Cancel, done and back all just close the screen.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.BaseActivityNoSlip;
import com.pelriria.bean.BankCard;
import com.pelriria.bean.BankMessage;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.customview.WheelView;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.ScreenSwitch;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class SelectBankcardActivity extends BaseActivityNoSlip implements View.OnClickListener{

    /** 系统status bar颜色 **/
    public static final String SYSTEM_STATUS_BAR_COLOR = "system_status_bar_color";
    private WheelView wheel;
    private SelectBankcardActivity context;
    /*bar 标题*/
    private TextView tv,tv_finish;
    /**
     * Static so a caller can set it before this activity exists; it must be set before onCreate,
     * because both loaders call it.
     */
    private static AddBankActivity.SelectInterfaces interfaces; //接口
    private ArrayList<String> list;
    private static int top ;
    private WheelScrollView wheelscrollview;//银行名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bankcard);
        setSystemBarTintColor(this);
        context = this;
        initView();
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes and no list is loaded.
        if(bundle ==null)
            finish();
        else{
        int i = bundle.getInt("bank");
            // Any bank value other than 0 or 1 leaves the wheel empty.
            switch (i){
                case 0:
                    @SuppressWarnings("unchecked")
                    ArrayList<BankMessage> arrayList = (ArrayList<BankMessage>) bundle.getSerializable("amont");
                    setData(arrayList);
                    break;
                case 1:
                    initData();
                    break;
            }
    }

    }
    /*初始化控件和监听*/
    private void initView(){
        tv = (TextView)findViewById(R.id.tv);
        tv.setOnClickListener(context);
        tv_finish = (TextView)findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(context);
        wheelscrollview = (WheelScrollView)findViewById(R.id.wheelscrollview);
    }

    private void initData(){
        // onSelected subtracts this offset of 1 from the wheel's index before reporting it, so
        // index 3 is reported as 2.
        wheelscrollview.setOffset(1);
        ArrayList<BankCard> listBankCard = BankListPreference.getInstance().getBankList(context);
        list = new ArrayList<String>();
        for(int i=0;i<listBankCard.size();i++){
            list.add(listBankCard.get(i).getName());
            // getIndex(0) runs once per item added, so the caller sees 0 until the user scrolls;
            // with an empty list it is never called.
            interfaces.getIndex(0);
        }
        wheelscrollview.setItems(list);
        wheelscrollview.setOnWheelViewListener(new WheelScrollView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                interfaces.getIndex(selectedIndex-1);
            }
        });
    }

    /*
    * 设置 数据
    * */
    private void setData(ArrayList<? extends BankMessage> arr){
        // Same offset and reporting as initData, but names come from getBank_name of the passed
        // messages.
        wheelscrollview.setOffset(1);
        list = new ArrayList<String>();
        for(int i=0;i<arr.size();i++){
            list.add(arr.get(i).getBank_name());
            interfaces.getIndex(0);
        }
        wheelscrollview.setItems(list);
        wheelscrollview.setOnWheelViewListener(new WheelScrollView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                interfaces.getIndex(selectedIndex-1);
            }
        });
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        // A caller may pass a color resource under SYSTEM_STATUS_BAR_COLOR, with transparent as
        // the default.
        Bundle b = getIntent().getExtras();
        int resId=R.color.transparent;
        if (b!=null) resId = b.getInt(SYSTEM_STATUS_BAR_COLOR, resId);
        setSystemBarTintColor(activity, resId);
    }

    @Override
    public void setSystemBarTintColor(Activity activity, int resID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemBarTranslucent(activity, true);// 透明状态栏
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent );
    }


    @Override
    public void setSystemBarTranslucent(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status flag, leaving the other window flags
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }


    /*取消和完成点击监听*/
    @Override
    public void onClick(View v) {
        // Cancel and done both only close the screen; the selection has already been reported
        // while scrolling.
        switch (v.getId()){
            case R.id.tv://取消
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.tv_finish://完成
                ScreenSwitch.finishNormal(context);
                break;
        }
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes through ScreenSwitch; other keys go to the base class.
        boolean result = true;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            ScreenSwitch.finishNormal(context);
        }else result = super.onKeyDown(keyCode, event);
        return result;
    }

    /*
    * 接口
    * */
    public static void SelectBankcardActivity(AddBankActivity.SelectInterfaces int2){
        interfaces = int2;
    }
}
