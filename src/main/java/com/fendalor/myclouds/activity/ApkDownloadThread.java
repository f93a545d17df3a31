package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;

class ApkDownloadThread extends Thread {
    final ApkDownloader downloader;

    ApkDownloadThread(ApkDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public void run() {
        if (this.downloader.storageDir == null) {
            if (AppUtils.isExternalStorageAvailable()) {
                this.downloader.storageDir = new File(Environment.getExternalStorageDirectory().getPath() + this.downloader.downloadDirName);
            }
        }

        if ((!this.downloader.storageDir.exists()) && (!this.downloader.storageDir.mkdirs())) {
            this.downloader.activity.handler.sendEmptyMessage(106);
            return;
        }

        this.downloader.apkFile = new File(this.downloader.storageDir.getPath() + File.separator + this.downloader.getFileName());
        if (this.downloader.apkFile.exists() && this.downloader.apkFile.isFile()) {
            this.downloader.onDownloaded(this.downloader.apkFile.getPath());
            return;
        }

        try {
            FileTransfer.downloadHttp(this.downloader.url, this.downloader.apkFile, false, this.downloader.callback);
        } catch (Exception e) {
            this.downloader.activity.handler.sendEmptyMessage(106);
            e.printStackTrace();
        }
    }
}
