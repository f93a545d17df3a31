/*
 * Mirrors download progress into AppDownloadService's notification 101 and, on completion, checks
 * the file and asks the service handler to install it. It writes the service's notification
 * fields, so startDownload must create them before the download begins.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Notification;
import android.os.Message;
import android.view.View;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.DownloadListener;

class DownloadProgressListener implements DownloadListener {
    final AppDownloadService service;

    DownloadProgressListener(AppDownloadService service) {
        this.service = service;
    }

    /**
     * Starts at 0, matching the 0% the notification already shows, so a first report of 0 posts
     * nothing.
     */
    private int lastProgress;

    @Override
    public void onComplete() {
        // Hides the progress block and shows the finished text before the validity check runs.
        service.notification.contentView.setViewVisibility(R.id.app_upgrade_progressblock,
                View.GONE);
        service.notification.defaults = Notification.DEFAULT_SOUND;
        service.notification.contentIntent = service.notificationIntent;
        service.notification.contentView
                .setTextViewText(R.id.app_upgrade_progresstext, service
                        .getApplicationContext().getText(
                                R.string.app_upgrade_download_finish));
        service.notificationManager.notify(101, service.notification);

        // 发送完成消息
        if (service.downloadFile.exists() &&
                service.downloadFile.isFile() &&
                service.isValidApk(service.downloadFile
                        .getPath())) {
            Message m = service.handler.obtainMessage();
            m.what = 0;
            service.handler.sendMessage(m);
        }
        // 关闭通知
        service.notificationManager.cancel(101);
    }

    /**
     * Always false, so the download is never asked to stop.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onProgress(int progress) {
        // Only changed values are reposted, e.g. reports 42, 42, 43 post two updates; progress is
        // drawn against a maximum of 100.
        if (lastProgress != progress) {
            lastProgress = progress;
            // 更新进度
            service.notification.contentView.setProgressBar(
                    R.id.app_upgrade_progressbar, 100, progress,
                    false);
            service.notification.contentView
                    .setTextViewText(R.id.app_upgrade_progresstext,
                            progress + "%");
            service.notificationManager
                    .notify(101, service.notification);
        }
    }

}
