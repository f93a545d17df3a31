/*
 * Mirrors a share copy's progress into the ShareService notification with id 108. Each progress
 * call updates the bar and the percentage text and reposts the notification. The finish call hides
 * the bar, adds sound and the content intent, reposts it, sends success code 0 to the service
 * handler, and then cancels the notification.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Notification;
import android.view.View;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.BackupListener;

class ShareProgressListener implements BackupListener {

    final ShareService service;

    ShareProgressListener(ShareService svc) {
        this.service = svc;
    }

    @Override
    public boolean isCancelled() {
        // Never asks for cancellation, so the copy cannot be stopped through this listener.
        return false;
    }

    @Override
    public void onFinish(String localPath, String targetPath) {
        service.notification.contentView.setViewVisibility(R.id.share_progressblock,
                View.GONE);
        service.notification.defaults = Notification.DEFAULT_SOUND;
        service.notification.contentIntent = service.notificationIntent;
        service.notification.contentView.setTextViewText(R.id.share_progresstext,
                service.getApplicationContext().getText(R.string.sharing));
        service.notificationManager.notify(108, service.notification);
        service.handler.sendEmptyMessage(0);
        service.notificationManager.cancel(108);
    }

    @Override
    public void onProgress(final int percent) {
        service.notification.contentView
                .setProgressBar(R.id.share_progressbar, 100, percent, false);
        service.notification.contentView.setTextViewText(R.id.share_progresstext,
                percent + "%");
        service.notificationManager.notify(108, service.notification);
    }
}
