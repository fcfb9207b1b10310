/*
 * Keeps one shared list of open activities so that they can be finished together, or all except
 * one class, and provides static helpers that fill a Bundle and open a screen through
 * ScreenSwitch. The list holds only what callers pass to addActivity and drop through
 * removeActivity. The list is created once by the lazy singleton and shared by every caller. The
 * profile and chat helpers first check login, and they stop with a toast when the user is not
 * logged in.
 */
package com.pelriria.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelriria.activity.WebActivity;
import com.pelriria.base.User;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.net.H5URLConstant;
import com.pelriria.showActivity.ShowChatActivity;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序管理类,管理所有activity
 *
 *
 */
public class ActivityManager {

    private final String TAG = getClass().getSimpleName();

    private List<Activity> activityList;// activity列表
    /**
     * Created on the first getInstance call, with no synchronization around the null check.
     */
    private static ActivityManager instance;

    private ActivityManager(){activityList = new ArrayList<Activity>();}

    public static ActivityManager getInstance(){
        if (instance == null){
            instance = new ActivityManager();
        }

        return instance;
    }

    // 添加所有Activity
    public void addActivity(Activity activity) {
        // Null is ignored, so this method never stores null. Adding the same activity twice stores
        // it twice, and removeActivity's List.remove drops only the first occurrence.
        if (activity != null){
            activityList.add(activity);
        }
    }

    //移除activity
    public void removeActivity(Activity activity) {
        if (activity != null){
            activityList.remove(activity);
        }
    }


    // 退出栈中所有的Activity
    public void finishAllActivity() {
        // Finished activities are not taken out of the list here and stay until removeActivity is
        // called. On a repeat call, the isFinishing check skips any activity that is already
        // closing.
        for (Activity activity : activityList) {
            if (activity != null) {
                if (!activity.isFinishing() && activity != null) {
                    Loger.d(TAG, "finish activity " + activity.getClass().getSimpleName());
                    ScreenSwitch.finish(activity);
                }
            }
        }
    }

    public void exit() {
        // Only delegates to finishAllActivity; it finishes the tracked activities and does nothing
        // to the process itself.
        finishAllActivity();
    }

    /**
     * 退出除了指定类之外的所有activity
     */
    public void finishAllActivityExcept(Class<? extends Activity> clazz) {
        for (Activity activity : activityList) {
            if (activity != null){
                // Compares exact classes, so an instance of a subclass of clazz is still finished;
                // only activities whose class equals clazz are kept.
                if (!activity.isFinishing() && !clazz.equals(activity.getClass())) {
                    Loger.d(TAG, "finish activity " + activity.getClass().getSimpleName());
                    ScreenSwitch.finish(activity);
                }
            }
        }
    }

    public static void goToSHowDetailsActivity(Context context,String uid){
        // The analytics event is sent before the login check, so it is counted even when no screen
        // opens.
        UmengTools.onEvent(context, "particulars");
        if(!User.getInstance().isLoginNoJump(context)){
            CommToast.showToast(context,"请先登录");
            return;
        }
        // A null or empty uid returns silently. Because the login check comes first, a logged-out
        // user still gets the login toast when the uid is empty.
        if(TextUtils.isEmpty(uid)){return;}
        Bundle bundle = new Bundle();
        bundle.putString("uid",uid);
        ScreenSwitch.switchActivity(context,ShowDetailsInfo.class,bundle);
    }

    /**
     * 跳转到聊天页面
     * @param context
     * @param peer 聊天id
     * @param type 类型
     * @param isShowGroup 是否显示收藏群
     */
    public static void goToChatActivity(Context context,String peer,int type,boolean isShowGroup,SendUserInfo info){
        if(!User.getInstance().isLoginNoJump(context)){
            CommToast.showToast(context,"请先登录");
            return;
        }
        if(TextUtils.isEmpty(peer)){return;}

        // The extras go under the keys peer, info, type and show. info is stored as a Serializable
        // and may be null.
        Bundle bundle = new Bundle();
        bundle.putString("peer",peer);
        bundle.putSerializable("info",info);
        bundle.putInt("type", type);
        bundle.putBoolean("show", isShowGroup);
        ScreenSwitch.switchActivity(context, ShowChatActivity.class, bundle);
    }

    /** 跳转到代言人申请页 */
    public static void toBeSpokeMan(Context context) {
        // The web-page helpers all work the same way: WebActivity gets a URL and a title from
        // H5URLConstant, which the application initializes in onCreate.
        Bundle bundleNode = new Bundle();
        bundleNode.putString(WebActivity.URL,
                H5URLConstant.H5_CREATE);
        bundleNode.putString(WebActivity.TITLE_TEXT,
                H5URLConstant.H5_CREATE_TITLE);
        ScreenSwitch.switchActivity(context, WebActivity.class, bundleNode);
    }
    /**在线客服*/
    public static void toEsq(Context context) {

        // Of the three web-page helpers, only the customer-service one records an analytics event.
        UmengTools.onEvent(context, "OnlineService");
        Bundle b = new Bundle();

        b.putString(WebActivity.URL,
                H5URLConstant.H5_CUSTOMER_SERVICE);
        b.putString(WebActivity.TITLE_TEXT,
                H5URLConstant.H5_CUSTOMER_SERVICE_TITLE);

        ScreenSwitch.switchActivity(context, WebActivity.class, b);
    }
    /**提现*/
    public static void toAmontActivity(Context context) {
        Bundle bundleNode = new Bundle();
        bundleNode.putString(WebActivity.URL,
                H5URLConstant.H5_MONEY_WITHDRAW);
        bundleNode.putString(WebActivity.TITLE_TEXT,
                H5URLConstant.H5_MONEY_WITHDRAW_TITLE);
        ScreenSwitch.switchActivity(context, WebActivity.class, bundleNode);
    }


}
