/*
 * Runnable that asks the media scanner to scan one path, using the fragment's activity as context
 * and no MIME type, and logs completion through MediaScanListener.
 */
package com.fendalor.myclouds.activity;

import android.media.MediaScannerConnection;

class MediaScanTask implements Runnable {
    final SdFileViewFragment loader;
    final String path;

    MediaScanTask(SdFileViewFragment loader, String path) {
        this.loader = loader;
        this.path = path;
    }

    public void run() {
        MediaScannerConnection.scanFile(loader.activity, new String[]{path}, null, new MediaScanListener(this));
    }
}
