/*
 * Posts local status-bar notifications for new chat, group and system messages, and decides which
 * screen opens when one is tapped. Three overloads of notifyBulderNewMessage build notifications
 * with NotificationCompat.Builder, while notifyNewMessage fills a custom RemoteViews layout on one
 * reused Notification object. Every method reads or writes the static notifyId, which serves both
 * as the notification id and as the PendingIntent request code. The target screen depends on the
 * caller's flag and on DYWApplication.MainActivityIsDestroy: it is either a single activity or a
 * two-entry stack with MainActivity underneath.
 */
package com.pelriria.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.pelriria.R;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.bean.SystemMessage;
import com.pelriria.showActivity.ShowGroupListActivity;
import com.pelriria.showActivity.Show_SystemMessageActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyNotification {

    /**
     * Created once on the first notifyNewMessage call and reused afterwards, so each call
     * overwrites its flags, defaults, content view and content intent.
     */
    private static Notification notify;
    private static NotificationManager manger;
    private static Intent[] intents;
    /**
     * Posting with an id that is already shown replaces that entry, so fixed ids per category keep
     * at most one chat (1), group (2) and system (3) notification at a time.
     */
    private final static int ChatnotifyId = 1;
    private final static int GroupnotifyId = 2;
    private final static int SysnotifyId = 3;
    /**
     * Current id shared by all methods; the SystemMessage and TIMMessage overloads assign it,
     * while notifyNewMessage, the String overload and getIntent only read it. For example, after a
     * group message it holds 2, so a following notifyNewMessage call replaces the group
     * notification rather than adding a new one.
     */
    private static int notifyId = 1;
    private final static int TYPE_Native = 1;
    private final static int TYPE_Null = 2;

    public static void notifyNewMessage(Context context, String content) {
        manger = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notify == null)
            notify = new Notification(R.mipmap.app_icon, "代言秀", System.currentTimeMillis());

        // Plain assignment rather than OR, so any flag set on the reused object by an earlier call
        // is cleared; auto-cancel removes the entry when it is tapped.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_SOUND;
        // A fresh RemoteViews is built on each call, so the time label shows the minute of this
        // call rather than the minute of the first one.
        RemoteViews mContentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_view);
        mContentView.setImageViewResource(R.id.notify_img, R.mipmap.app_icon);

        mContentView.setTextViewText(R.id.tv_content, "您有新消息");
        mContentView.setTextViewText(R.id.tv_title, "代言秀");
        mContentView.setTextViewText(R.id.tv_time, getTime());

        notify.contentView = mContentView;
        // Passing false means getIntent always targets LogoActivity from here, whatever state the
        // main activity is in.
        notify.contentIntent = getIntent(context, false);
        manger.notify(notifyId, notify);
    }

    /**
     * Shows a system message using its content as the text. A tap opens Show_SystemMessageActivity
     * alone when the caller asks for it and MainActivity is still alive; otherwise it is stacked
     * on top of MainActivity.
     */
    public static void notifyBulderNewMessage(Context context, SystemMessage msg, boolean isGoMainActivity) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        String content = msg.getContent();

        if (isGoMainActivity && !DYWApplication.MainActivityIsDestroy) {
            intents = new Intent[1];
            Intent intent = new Intent();
            intent.setClass(context, Show_SystemMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("goto_mainctivity", 104);
            intents[0] = intent;
        } else {
            // getActivities starts every intent in the array and puts the last one on top, so
            // index 1 (the message screen) is shown and Back returns to MainActivity at index 0.
            intents = new Intent[2];
            Intent intent1 = new Intent();
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("goto_mainctivity", 104);
            intent1.setClass(context, Show_SystemMessageActivity.class);
            intents[1] = intent1;
            Intent intent = new Intent();

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("goto_mainctivity", 104);
            intent.setClass(context, MainActivity.class);
            intents[0] = intent;
        }
        // Assigned before getActivities because the same value is used as the request code; with
        // FLAG_UPDATE_CURRENT, a later system message therefore updates the extras of the earlier
        // PendingIntent instead of creating another one.
        notifyId = SysnotifyId;
        PendingIntent pendintent = PendingIntent.getActivities(context, notifyId,
                intents, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("代言秀")//设置通知栏标题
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
     * Shows a notice for an incoming instant message. Only one-to-one (C2C) and group
     * conversations get a notification, each with its own fixed text, id and target screen.
     */
    public static void notifyBulderNewMessage(Context context, TIMMessage msg, boolean isGoMainActivity) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        String content = "您收到了一条秀友消息";

        // One-to-one chat: opens MainActivity when it is alive and the caller asks for it,
        // otherwise LogoActivity; both paths use a single intent, never a stack.
        if (TIMConversationType.C2C == msg.getConversation().getType()) {
            content = "您收到了一条秀友消息";
            notifyId = ChatnotifyId;
            if (isGoMainActivity && !DYWApplication.MainActivityIsDestroy) {
                intents = new Intent[1];
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("goto_mainctivity", 104);
                intents[0] = intent;
            } else {
                intents = new Intent[1];
                Intent intent = new Intent();
                intent.setClass(context, LogoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("goto_mainctivity", 104);
                intents[0] = intent;
            }

        } else if (TIMConversationType.Group == msg.getConversation().getType()) {
            // Group chat: opens ShowGroupListActivity on its own, or on top of MainActivity when
            // the single-intent condition fails, using the same last-on-top ordering as the
            // system-message overload.
            content = "您收到了一条群聊消息";
            notifyId = GroupnotifyId;

            if (isGoMainActivity && !DYWApplication.MainActivityIsDestroy) {
                intents = new Intent[1];
                Intent intent = new Intent();
                intent.setClass(context, ShowGroupListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("goto_mainctivity", 104);
                intents[0] = intent;
            } else {
                intents = new Intent[2];
                Intent intent1 = new Intent();

                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.putExtra("goto_mainctivity", 104);
                intent1.setClass(context, ShowGroupListActivity.class);
                intents[1] = intent1;
                Intent intent = new Intent();

                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("goto_mainctivity", 104);
                intent.setClass(context, MainActivity.class);
                intents[0] = intent;
            }
        } else {
            // Any other conversation type returns before anything is posted, and notifyId keeps
            // its previous value.
            return;
        }
        // The request code matches the notification id, so repeated messages of one category share
        // and update one PendingIntent.
        PendingIntent pendintent = PendingIntent.getActivities(context, notifyId,
                intents, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("代言秀")//设置通知栏标题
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
     * Posts arbitrary text under whatever notifyId was last set, 1 if neither message overload has
     * run yet, so it replaces the most recent chat, group or system notification. The tap target
     * comes from getIntent.
     */
    public static void notifyBulderNewMessage(Context context, String content, boolean isGoMainActivity) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("代言秀")//设置通知栏标题
                .setContentText(content)
                .setContentIntent(getIntent(context, isGoMainActivity))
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
     * Builds a single-activity PendingIntent: MainActivity with the extra when it is alive and
     * requested, otherwise a bare LogoActivity intent.
     */
    private static PendingIntent getIntent(Context context, boolean isGoMainActivity) {
        Intent intent = new Intent();
        if (isGoMainActivity && !DYWApplication.MainActivityIsDestroy) {
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("goto_mainctivity", 104);
        } else {
            intent.setClass(context, LogoActivity.class);
        }
        // Uses the shared notifyId as request code, so callers must set notifyId first if they
        // want the intent to match a particular notification.
        return PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Formats the current wall-clock time as 24-hour hours and minutes, for example 14:05, for the
     * custom layout's time label; it also prints the value to standard output.
     */
    private static CharSequence getTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String date = format.format(new Date());
        System.out.println("时间:" + date);
        return date;
    }

}
