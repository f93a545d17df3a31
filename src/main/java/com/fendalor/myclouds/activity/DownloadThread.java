/*
 * Background thread that fetches the app package for its AppDownloader. It makes sure the download
 * directory exists and names the target after the URL-encoded URL. It then reuses an existing file
 * or downloads over HTTP, and the owner's listener reports progress and completion.
 */
package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;
import java.net.URLEncoder;

class DownloadThread extends Thread {
    final AppDownloader owner;

    DownloadThread(AppDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Falls back to external storage when startDownload did not set a directory.
        if (owner.downloadDir == null) {
            if (AppUtils.isExternalStorageAvailable()) {
                owner.downloadDir = new File(Environment.getExternalStorageDirectory().getPath()
                        + owner.downloadDirPath);
            }

        }
        if (owner.downloadDir.exists() || owner.downloadDir.mkdirs()) {
            owner.downloadedFile = new File(owner.downloadDir.getPath() + File.separator
                    + URLEncoder.encode(owner.url));
            // An existing file is treated as already downloaded and recorded at once, without
            // touching the network.
            if (owner.downloadedFile.exists() && owner.downloadedFile.isFile()) {
                owner.onDownloaded(owner.downloadedFile);
            } else {
                try {
                    FileTransfer.downloadHttp(owner.url, owner.downloadedFile, false, owner.listener);
                } catch (Exception e) {
                    // A failed download sends message 104, which is shown as the app download
                    // failure.
                    owner.activity.handler.sendEmptyMessage(104);
                    e.printStackTrace();
                }
            }
        } else {
            owner.activity.handler.sendEmptyMessage(104);
        }
    }
}
