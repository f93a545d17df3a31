/*
 * Downloads the firmware file on a background thread. It settles the storage folder, reuses a file
 * that is already there, and otherwise streams the URL into it, reporting each failure as message
 * 106 to the activity's handler.
 */
package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;

class FirmwareDownloadThread extends Thread {
    final FirmwareDownloader downloader;

    FirmwareDownloadThread(FirmwareDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // startDownload normally sets storageDir first; this fallback picks external storage only
        // when it is available.
        if (this.downloader.storageDir == null) {
            if (AppUtils.isExternalStorageAvailable()) {
                this.downloader.storageDir = new File(Environment.getExternalStorageDirectory().getPath() + this.downloader.downloadDirName);
            }
        }

        // A folder that neither exists nor can be created ends the run with message 106.
        if ((!this.downloader.storageDir.exists()) && (!this.downloader.storageDir.mkdirs())) {
            this.downloader.activity.handler.sendEmptyMessage(106);
            return;
        }

        this.downloader.firmwareFile = new File(this.downloader.storageDir.getPath() + File.separator + this.downloader.getFileName());
        // An existing file counts as already downloaded and goes straight to onDownloaded without
        // a network call.
        if (this.downloader.firmwareFile.exists() && this.downloader.firmwareFile.isFile()) {
            this.downloader.onDownloaded(this.downloader.firmwareFile.getPath());
            return;
        }

        try {
            // Progress, cancellation and completion come back through the downloader's callback, a
            // FirmwareDownloadListener.
            FileTransfer.downloadHttp(this.downloader.url, this.downloader.firmwareFile, false, this.downloader.callback);
        } catch (Exception e) {
            this.downloader.activity.handler.sendEmptyMessage(106);
            e.printStackTrace();
        }
    }
}
