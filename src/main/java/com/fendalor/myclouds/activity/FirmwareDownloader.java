/*
 * Fetches a firmware image for the upgrade screen. startDownload picks external storage, or else
 * the first entry of getStoragePaths, and deletes any file with the target name before starting
 * FirmwareDownloadThread. That thread and FirmwareDownloadListener fill firmwareFile and call
 * onDownloaded, which posts a StoreUrlTask to the activity's handler.
 */
package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.DownloadListener;

import java.io.File;

class FirmwareDownloader {
    final UpgradeActivity activity;
    /**
     * This is appended directly to the storage root path, so it keeps its leading slash.
     */
    String downloadDirName = "/download";
    File storageDir = null;
    File firmwareFile = null;
    String url = null;
    DownloadListener callback = new FirmwareDownloadListener(this);

    public FirmwareDownloader(UpgradeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * This runs on the download thread; posting moves the follow-up work onto the thread of the
     * activity's handler.
     */
    final void onDownloaded(final String firmwareFilePath) {
        this.activity.handler.post(new StoreUrlTask(this, firmwareFilePath));
    }

    /**
     * Takes the text after the last slash, so ".../fw/a.bin" gives "a.bin"; a URL with no slash is
     * used whole.
     */
    final String getFileName() {
        String filename = null;

        int index = url.lastIndexOf('/');
        if (index != -1)
            filename = url.substring(index + 1);
        else
            filename = url;

        return filename;
    }

    public void startDownload() {
        if (AppUtils.isExternalStorageAvailable()) {
            storageDir = new File(Environment.getExternalStorageDirectory().getPath() + downloadDirName);
            if (storageDir.exists()) {
                File file = new File(storageDir.getPath() + File.separator + getFileName());
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } else {
            String[] paths = AppUtils.getStoragePaths();
            if (paths != null && paths.length > 0) {
                String path = paths[0];
                storageDir = new File(path + downloadDirName);
                if (storageDir.exists()) {
                    File file = new File(storageDir.getPath() + File.separator + getFileName());
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            } else {
                // With no storage at all, message 106 is sent and no thread starts.
                activity.handler.sendEmptyMessage(106);
                return;
            }
        }
        new FirmwareDownloadThread(this).start();
    }
}
