/*
 * Scan-completion callback for MediaScannerConnection that writes the scanned path to the info log
 * and does nothing else.
 */
package com.fendalor.myclouds.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fendalor.myclouds.log.LogUtil;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanTask task;

    MediaScanListener(MediaScanTask task) {
        this.task = task;
    }


    public void onScanCompleted(String path, Uri uri) {
        LogUtil.info("ExternalStorage", "Scanned " + path + ":");
    }
}
