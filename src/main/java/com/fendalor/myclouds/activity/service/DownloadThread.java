/*
 * Runs the network part of an update download off the main thread. It makes sure the download
 * folder exists, then either reuses a valid file already there or downloads to the buildFileName
 * name with the service's progress listener. Failures reach the service handler as what -1, and
 * every path ends by stopping the service.
 */
package com.fendalor.myclouds.activity.service;

import android.os.Environment;
import android.os.Message;

import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;

class DownloadThread extends Thread {

    final AppDownloadService service;

    DownloadThread(AppDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // APP下载文件夹
        if (service.downloadDir == null &&
                AppUtils.isExternalStorageAvailable()) {
            service.downloadDir = new File(Environment
                    .getExternalStorageDirectory().getPath() +
                    service.downloadPath);
        }
        // 确保目录存在
        if (!service.downloadDir.exists() &&
                !service.downloadDir.mkdirs()) {
            Message m = service.handler.obtainMessage();
            m.what = -1;
            service.handler.sendMessage(m);
        } else {
            // 下载文件
            service.downloadFile = new File(service.downloadDir.getPath() +
                    File.separator +
                    service.buildFileName());
            // A valid file may have appeared after startDownload's check, so it is checked again
            // and installed directly from this thread.
            if (service.downloadFile.exists() &&
                    service.downloadFile.isFile() &&
                    service.isValidApk(service.downloadFile.getPath())) {
                service.installApk(service.downloadFile);
            } else {
                try {
                    FileTransfer.downloadHttp(service.downloadUrl,
                            service.downloadFile, false,
                            service.progressListener);
                } catch (Exception e) {
                    Message m = service.handler.obtainMessage();
                    m.what = -1;
                    service.handler.sendMessage(m);
                    e.printStackTrace();
                }
            }
        }
        // Reached after downloadHttp returns or throws, as well as after the failure and reuse
        // branches.
        service.stopSelf();
    }
}
