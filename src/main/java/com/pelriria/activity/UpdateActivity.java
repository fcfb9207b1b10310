/*
 * Update prompt shown as a dialog-style activity for the UpdateInfo passed in the "updateInfo"
 * extra. When the info's type is 1 the update is mandatory: the cancel button is hidden, and the
 * back key can only leave by closing every activity tracked by ActivityManager. Confirming starts
 * a NoHttps download and closes the prompt at once. Progress, completion and errors are posted
 * under one notification id, so each new notification replaces the last. A finished APK is checked
 * against the installed package name and signatures before the system installer opens; a mismatch
 * deletes the file and shows the error notification.
 */
package com.pelriria.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.bean.UpdateInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.net.NoHttps;
import com.pelriria.net.RequestConfig;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.umeng.update.UpdateDialogActivity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.util.Arrays;

/**
 * 更新界面
 */
public class UpdateActivity extends UpdateDialogActivity implements View.OnClickListener {

    /**
     * True when the update info's type is 1. It hides the cancel button, changes back-key handling
     * and makes closing the prompt finish all tracked activities.
     */
    private boolean isUpData = false;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    private TextView umeng_update_content;
    private Button umeng_update_id_ok;
    private Button umeng_update_id_cancel;
    private Button umeng_update_id_ignore;
    private CheckBox umeng_update_id_check;
    /**
     * Reference to this activity, used wherever a Context is needed, including as the sign for
     * cancelling requests in onDestroy.
     */
    private UpdateActivity context;
    private UpdateInfo updateInfo;

    /**
     * Boolean extra set on the LogoActivity intent attached to the error notification.
     */
    public static final String DOWNLOAD_ERROR = "download_error";
    /**
     * Every notification here uses this one id, so notify replaces the previous start, progress,
     * finish or error notification instead of adding another.
     */
    public static int notification_id = 19172439;
    /**
     * Extra that carries the downloaded file path to LogoActivity; it is set together with
     * DOWNLOAD_FINISH.
     */
    public static final String FILE_PATH = "file_path";
    public static final String DOWNLOAD_FINISH = "download_finish";
    private Notification notification;
    private NotificationManager nm;
    /**
     * Set in onFinish before installApk reads it; it stays null until a download completes.
     */
    private String mFilePath;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle arg0) {
        // Must run before the content view is set, because Android rejects window feature requests
        // made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.umeng_update_dialog);
        context = this;
        // Keeps a tap outside the dialog from closing it, so the prompt closes only through its
        // buttons or the back key.
        setFinishOnTouchOutside(false);

        // Registering here lets finishAllActivity close this screen too; onDestroy removes it
        // again.
        ActivityManager.getInstance().addActivity(this);

        updateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
        if (null != updateInfo) {
            if (updateInfo.getType() == 1) {
                isUpData = true;
            }
            if (updateInfo == null) {
                ScreenSwitch.finishNormal(context);
            } else {
                initView();

                // A mandatory update offers no cancel button, leaving only the confirm button and
                // the back key.
                if (isUpData) {
                    umeng_update_id_cancel.setVisibility(View.GONE);
                } else {
                    umeng_update_id_cancel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {

        // Obtained here and used by showNotification and clearNotification for the whole download.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        umeng_update_content = (TextView) findViewById(R.id.umeng_update_content);
        umeng_update_id_check = (CheckBox) findViewById(R.id.umeng_update_id_check);
        umeng_update_id_check.setOnClickListener(this);

        umeng_update_id_ok = (Button) findViewById(R.id.umeng_update_id_ok);
        umeng_update_id_ok.setOnClickListener(this);

        umeng_update_id_cancel = (Button) findViewById(R.id.umeng_update_id_cancel);
        umeng_update_id_cancel.setOnClickListener(this);

        umeng_update_id_ignore = (Button) findViewById(R.id.umeng_update_id_ignore);
        umeng_update_id_ignore.setOnClickListener(this);

        umeng_update_content.setText(updateInfo.getNotice());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.umeng_update_id_ok:// 更新
                downLoadFile();
                break;
            case R.id.umeng_update_id_cancel:// 取消
                ScreenSwitch.finishNormal(context);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key in every case by returning true; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpData) {
                // In mandatory mode, two presses within 2000 ms exit. A press at t shows the hint
                // and a second press at t+1500 closes everything. A second press at t+2500 only
                // shows the hint again and resets the time.
                long currentTime = System.currentTimeMillis();
                if (currentTime - exitTime > 2000) {
                    CommToast mt = new CommToast(context, "再按一次退出程序");
                    mt.showLoading();
                    exitTime = currentTime;
                } else {
                    ScreenSwitch.finishNormal(context);
                    ActivityManager.getInstance().finishAllActivity();
                }
            } else {
                ScreenSwitch.finishNormal(context);
            }
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消所有请求
        DYWApplication.getInstance().getNoHttpRequest().cancelBySign(context);

        // Balances the addActivity call made in onCreate.
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // mFilePath comes from the download callback. If the file is gone, the method returns and
        // no notification is shown.
        File apkfile = new File(mFilePath);
        if (!apkfile.exists()) {
            return;
        }
        // A file whose package name or signatures differ from the running app is deleted. It is
        // then reported through the download error notification instead of being offered for
        // install.
        if (!matchesInstalledPackage(apkfile)) {
            apkfile.delete();
            downloadError();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + mFilePath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and carries at
     * least one signature. Its signature array must also equal the installed one element by
     * element, in the same order. If the installed package cannot be found, the result is false.
     */
    private boolean matchesInstalledPackage(File apkfile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downLoadFile() {

        // Posts the notification at 0% before the request starts, so the download shows as begun
        // right away.
        notification = new Notification(R.mipmap.load_network_img, "开始下载", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(), R.layout.download_start);
        notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.down_tv_process, "0" + "%");
        showNotification();

        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = updateInfo.getUrl();
        // The file name is the current version name followed by dyw.apk.
        String fileName = Tools.getVersionName(context) + "dyw.apk";
        // The activity does not wait for these callbacks; it finishes right after this call
        // returns.
        NoHttps.downLoad(context, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                // Each progress callback builds fresh RemoteViews and re-posts under the same id.
                // A progress of 42 sets the bar to 42 of 100 and the label to 42%.
                notification.contentView = new RemoteViews(getPackageName(), R.layout.download_start);
                notification.contentView.setProgressBar(R.id.pb, 100, progress, false);
                notification.contentView.setTextViewText(R.id.down_tv_process, progress + "%");
                showNotification();

            }

            @Override
            public void onFinish(int what, String filePath) {
                mFilePath = filePath;

                // Replaces the progress notification with a finish notification that opens
                // LogoActivity with the file path, then tries to install right away.
                notification = new Notification(R.mipmap.load_network_img, "下载完成", System.currentTimeMillis());
                notification.contentView = new RemoteViews(getPackageName(), R.layout.download_finish);
                Intent notificationIntent = new Intent(UpdateActivity.this, LogoActivity.class);
                notificationIntent.putExtra(DOWNLOAD_FINISH, true);
                notificationIntent.putExtra(FILE_PATH, mFilePath);
                // With FLAG_UPDATE_CURRENT and request code 0, an existing matching PendingIntent
                // takes these new extras rather than keeping its old ones.
                PendingIntent contentIntent = PendingIntent.getActivity(UpdateActivity.this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;
                showNotification();
                installApk();
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                // Errors and cancellations both end in the same error notification.
                downloadError();
            }

            @Override
            public void onCancel(int what) {
                downloadError();
            }
        }, requestConfig, fileName);

        // Closes the prompt right after starting the download; in mandatory mode every tracked
        // activity is closed as well.
        if (isUpData) {
            ScreenSwitch.finishNormal(context);
            ActivityManager.getInstance().finishAllActivity();

        } else {
            ScreenSwitch.finishNormal(context);
        }
    }

    public void showNotification() {
        // Posts or replaces the notification under the shared id, so the notification field must
        // be set before calling this.
        nm.notify(notification_id, notification);
    }

    public void clearNotification() {
        nm.cancel(notification_id);
    }

    /**
     * Called on download failure, on cancellation and for a rejected APK. Tapping the notification
     * opens LogoActivity with DOWNLOAD_ERROR set.
     */
    private void downloadError() {
        notification = new Notification(R.mipmap.load_network_img, "下载错误", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(), R.layout.download_error);
        Intent notificationIntent = new Intent(UpdateActivity.this, LogoActivity.class);
        notificationIntent.putExtra(DOWNLOAD_ERROR, true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        showNotification();
    }
}
