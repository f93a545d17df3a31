/*
 * Bridges the download utility's callbacks to the upgrade screen: progress goes to the activity's
 * app progress view, cancellation reads the activity's flag, and completion reports success and
 * then records the file.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.DownloadListener;

class AppDownloadListener implements DownloadListener {
    final AppDownloader owner;

    AppDownloadListener(AppDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        // Success is reported only when the target is an existing regular file; otherwise
        // completion sends nothing.
        if (owner.downloadedFile.exists() && owner.downloadedFile.isFile()) {
            owner.activity.handler.sendEmptyMessage(105);
            owner.onDownloaded(owner.downloadedFile);
        }
    }

    @Override
    public void onProgress(int percent) {
        owner.activity.showAppProgress(percent);
    }

    @Override
    public boolean isCancelled() {
        return owner.activity.cancelled;
    }
}
