/*
 * Checks a server for a newer build and offers it through a notification. start sends a start
 * command, and onStart launches UpgradeCheckThread only when WifiHotspotManager reports an IP
 * address. That thread calls showUpgradeNotification from its background thread when the server's
 * version code is higher. Tapping the notification starts AppDownloadService with the APK URL in
 * the "downloadUrl" extra.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

/**
 * 检查新版本
 */
public class AppUpgradeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        Intent service = new Intent(context, AppUpgradeService.class);
        context.startService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("AppUpgradeService", "AppUpgradeService onDestroy");
    }

    @Override
    public void onStart(Intent intent,
                        int startId) {
        // Without an IP address nothing is checked; each start command that has an address starts
        // a new check thread.
        LogUtil.info("AppUpgradeService", "AppUpgradeService onStart");

        // 检查新版本
        if (WifiHotspotManager.getInstance(getApplicationContext())
                .hasIpAddress(getApplicationContext())) {
            new UpgradeCheckThread(this).start();
        }
    }

    /**
     * 显示系统通知
     *
     */
    void showUpgradeNotification(String url) {
        Context context = this.getApplicationContext();

        // The ticker text and content title put the app name before the message strings, while the
        // content text puts it after.
        String title = context.getResources().getText(R.string.app_name)
                .toString();

        String tickerText = title
                + context.getResources()
                .getText(R.string.app_upgrade_message)
                .toString();

        String contentTitle = title
                + context.getResources()
                .getText(R.string.app_upgrade_version)
                .toString();

        String contentText = context.getResources()
                .getText(R.string.app_upgrade_click).toString()
                + title;

        // 创建通知
        Notification notification = new Notification();
        // 设置LOGO
        notification.icon = R.drawable.app_icon;
        // 设置状态栏上的文字提示
        notification.tickerText = tickerText;

        // The URL travels as the extra that AppDownloadService.onStart reads, so the key must stay
        // "downloadUrl".
        Intent downloadIntent = new Intent(context, AppDownloadService.class);
        downloadIntent.putExtra("downloadUrl", url);
        PendingIntent downloadPendingIntent = PendingIntent.getService(context, 0, downloadIntent, 0);

        // 设置构件
        notification = new Notification.Builder(context).setSmallIcon(notification.icon)
                .setTicker(notification.tickerText).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(downloadPendingIntent).build();
        // 声音提示
        notification.defaults = Notification.DEFAULT_SOUND;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1001 differs from the download notification's 101, so the upgrade offer and the
        // download progress don't replace each other.
        notificationManager.notify(1001, notification);
    }
}
