/*
 * Prepares and launches the app package download for the upgrade screen. startDownload picks a
 * download directory, first on external storage, else on the first path AppUtils reports, removes
 * any earlier file named after the URL-encoded URL, and then hands off to DownloadThread. The
 * thread and AppDownloadListener read and write the package-visible fields here, and onDownloaded
 * records the finished file as an AppVersion before telling the activity.
 */
package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.fendalor.myclouds.model.AppVersion;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.DownloadListener;

import java.io.File;
import java.net.URLEncoder;

class AppDownloader {
    final UpgradeActivity activity;
    private String versionName;
    private int versionCode;
    String downloadDirPath;
    File downloadDir;
    File downloadedFile;
    String url;
    DownloadListener listener;

    public AppDownloader(UpgradeActivity activity, String url, String versionName, int versionCode) {
        this.downloadDirPath = "/download";
        this.downloadDir = null;
        this.downloadedFile = null;
        this.url = null;
        this.listener = new AppDownloadListener(this);
        this.activity = activity;
        this.url = url;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * A null file is ignored, so nothing is saved and the activity is not told.
     */
    final void onDownloaded(File file) {
        if (file != null) {

            AppVersion entry = new AppVersion();
            entry.path = file.getPath();
            entry.versionCode = this.versionCode;
            entry.name = this.versionName;

            FirmwareUtils.saveAppVersion(activity.getApplication(), entry);
            activity.onDownloadFinished();

        }
    }

    public void startDownload() {
        if (AppUtils.isExternalStorageAvailable()) {
            this.downloadDir = new File(Environment.getExternalStorageDirectory().getPath()
                    + this.downloadDirPath);
            // The old file is removed because DownloadThread reuses any existing file of that name
            // instead of fetching it again.
            if (this.downloadDir.exists()) {
                File oldFile = new File(this.downloadDir.getPath() + File.separator
                        + URLEncoder.encode(this.url));
                if (oldFile.exists() && oldFile.isFile()) {
                    oldFile.delete();
                }
            }
        } else {
            String[] paths = AppUtils.getStoragePaths();
            if (paths != null && paths.length > 0) {
                String path = paths[0];
                this.downloadDir = new File(path + this.downloadDirPath);
                if (this.downloadDir.exists()) {
                    File oldFile = new File(this.downloadDir.getPath() + File.separator
                            + URLEncoder.encode(this.url));
                    if (oldFile.exists() && oldFile.isFile()) {
                        oldFile.delete();
                    }
                }
            } else {
                // With no storage path at all, message 104 (app download failure) is sent and no
                // thread is started.
                activity.handler.sendEmptyMessage(104);
                return;
            }
        }
        // The directory may not exist yet; DownloadThread creates it.
        new DownloadThread(this).start();
    }
}
