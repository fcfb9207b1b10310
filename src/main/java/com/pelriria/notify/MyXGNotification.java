/*
 * Handles push messages from the XGPushManager service: it shows each as a notification and maps
 * its JSON custom content to the activities launched on tap. Each push gets its own notification
 * id, and the custom content decides between a native screen and a fallback to MainActivity or
 * LogoActivity. Registration with the push service runs without an account when no number is
 * stored in shared preferences. When a number is stored, the number is first sent to the server,
 * and only after the server answers with error 0 is push registered under that account.
 */
package com.pelriria.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.pelriria.R;
import com.pelriria.activity.AllDraftActivity;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.bean.XGNofity;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;

public class MyXGNotification {

    /**
     * Action codes read from the push payload and matched in getIntent's switch; only these four
     * values lead to a target screen.
     */
    private final static int ACTION_URL = 1;
    private final static int ACTION_SHOW = 2;
    public final static int ACTION_HOT_ACTIVITY = 4;
    private final static int ACTION_RANK = 3;
    /**
     * Only payloads whose type equals this value get a native target screen; any other type falls
     * back to gotoNull.
     */
    private final static int TYPE_Native = 1;
    private final static int TYPE_Null = 2;

    public static String ACTION = "action";
    public static String ISACTIVY = "isActive";
    /**
     * Shared-preference key holding the account number that registXG reads to choose the
     * registration path.
     */
    public static String KEY = "MyXGNotification_number";
    public static final String TYPE = "type";

    public static void showXGNotify(Context context, String title, String content, String customContent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Casting the current millisecond time to int gives each push its own id and request code,
        // so a new push neither replaces an earlier notification nor overwrites its PendingIntent.
        int notifyId = (int) System.currentTimeMillis();
        Intent[] intents = getIntents(context, customContent);
        PendingIntent pendintent = PendingIntent.getActivities(context, notifyId,
                intents, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(title)//设置通知栏标题
                .setContentText(content)
                .setContentIntent(pendintent)
                .setTicker("您有新消息") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_SOUND)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setSmallIcon(R.mipmap.app_icon);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Turns the custom-content JSON into the activity stack to launch. A payload that is null, not
     * native, or fails to parse falls back to gotoNull; otherwise the target is launched alone
     * while MainActivity is alive, or on top of MainActivity when it has been destroyed.
     */
    private static Intent[] getIntents(Context context, String customContent) {
        Intent intent;
        Intent[] intents;
        XGNofity notify;
        try {
            notify = JsonParseUtils.getXGNotify(customContent);
            if (notify == null) {
                return gotoNull(context);
            } else if (notify.getType() != TYPE_Native) {
                return gotoNull(context);
            } else if (!DYWApplication.MainActivityIsDestroy) {
                intents = new Intent[1];
                intent = getIntent(context, notify);
                intents[0] = intent;
            } else {
                intents = new Intent[2];
                Intent intent1 = getIntent(context, notify);
                intents[1] = intent1;

                // This MainActivity intent carries no flags or extras; as the first array element
                // it sits beneath the push target.
                intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intents[0] = intent;
            }
            return intents;
        } catch (JSONException e) {
            e.printStackTrace();
            return gotoNull(context);
        }
    }

    /**
     * Maps the payload's action to an activity and its extras, reading values from getIsActive().
     * A missing key throws JSONException, which getIntents catches before falling back to
     * gotoNull. An action outside the four cases returns an intent with no target class and no
     * extras.
     */
    public static Intent getIntent(Context context, XGNofity notify) throws JSONException {

        Intent intent = new Intent();

        switch (notify.getAction()) {
            case ACTION_URL:
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.URL, notify.getIsActive().getString("url"));
                bundle.putString(WebActivity.TITLE_TEXT, notify.getIsActive().getString("title"));
                intent.putExtras(bundle);
                intent.setClass(context, WebActivity.class);
                break;
            case ACTION_SHOW:
                Bundle bundle1 = new Bundle();
                bundle1.putString("isCharity", notify.getIsActive().getString("isCharity"));
                bundle1.putString("id", notify.getIsActive().getString("id"));
                intent.putExtras(bundle1);
                intent.setClass(context, EventDetailsActivity.class);
                break;
            case ACTION_HOT_ACTIVITY:
                intent.setClass(context, AllDraftActivity.class);
                break;
            case ACTION_RANK:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("identify", notify.getIsActive().getInt("identify"));
                bundle2.putInt("type", 4);
                intent.putExtras(bundle2);
                intent.setClass(context, SpokeManActivity.class);
                break;
        }
        return intent;
    }

    /**
     * Fallback single-intent array: MainActivity with FLAG_ACTIVITY_SINGLE_TOP when it is alive,
     * so a running instance is reused if it is already on top, otherwise LogoActivity.
     */
    private static Intent[] gotoNull(Context context) {
        Intent intent;
        Intent[] intents;
        intents = new Intent[1];
        intent = new Intent();
        if (!DYWApplication.MainActivityIsDestroy) {
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setClass(context, LogoActivity.class);
        }
        intents[0] = intent;
        return intents;
    }

    /**
     * Entry point for push registration. An empty or absent stored number registers the device
     * anonymously; otherwise the number goes to the server first, and account registration happens
     * later inside that request's callback.
     */
    public static void registXG(Context context) {

        String number = UtilSharedPreference.getStringValue(context, KEY);
        if (TextUtils.isEmpty(number)) {
            registXGNoAccount(context);
        } else {
            upDataService(context, number);
        }
        Loger.e("XGPushManager", "代号=" + number);
    }

    /**
     * Registers push under the given account number; both outcomes are only logged and nothing is
     * retried.
     */
    private static void registXGByAccount(Context context, final String number) {
        XGPushManager.registerPush(context, number, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int i) {
                Loger.e("XGPushManager", "账号注册成功=" + data.toString() + ",i=" + i);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Loger.e("XGPushManager", "账号注册失败=" + data.toString() + ",i=" + errCode);
            }
        });
    }

    /**
     * Anonymous device registration; success and failure are only logged.
     */
    private static void registXGNoAccount(Context context) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int i) {
                Loger.e("XGPushManager", "无账号注册成功=" + data.toString() + ",i=" + i);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Loger.e("XGPushManager", "无账号注册失败=" + data.toString() + ",i=" + errCode);
            }
        });
    }

    /**
     * Sends the number to the server with all loading and error tips switched off, so the user
     * sees nothing. The response listener decides whether to go on to registXGByAccount.
     */
    private static void upDataService(final Context context, final String number) {
        TpisViewConfig vc = new TpisViewConfig(context);
        vc.isShowLoading = false;
        vc.isClientCommTips = false;
        vc.isServiceCommTips = false;
        vc.isCommTips = false;
        UserNetWork netWork = new UserNetWork(context, new IResponseListener() {
                    @Override
                    public void response(boolean isSuccess, RequestConfig config, ResponseResult result) {
                        try {
                            if (result != null) {
                                // Only a successful response for the XG_CODE request is handled;
                                // any other response is ignored and registration stops.
                                if (config.url.equals(URLConstant.XG_CODE) && isSuccess) {
                                    SimpleArrayMap<String, Object> ret = JsonParseUtils.getReturnMessage(result.responseData.toString().trim());
                                    int error = (Integer) ret.get("error");
                                    String message = ret.get("message") + "";

                                    // Error 0 triggers account registration; any other code is
                                    // only logged. An exception thrown while parsing, including a
                                    // missing "error" entry, is caught and ignored, and no
                                    // registration follows.
                                    if (error == 0) {
                                        Loger.e("XGPushManager", "upDataService 成功 ");
                                        registXGByAccount(context, number);
                                    }else{
                                        Loger.e("XGPushManager", "upDataService 失败 code="+error+",message="+message);
                                    }
                                }
                            }
                        } catch (Exception err) {

                        }
                    }
                }, vc
        );
        // Starts the request; its result arrives asynchronously in the listener above.
        netWork.upDataXGService(number);
    }
}
