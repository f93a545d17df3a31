/*
 * Downloads one file to the local path on a background thread, reporting through the task's
 * listener. If the download throws, message 104 makes FileOpenHandler close the dialog without
 * opening anything.
 */
package com.fendalor.myclouds.transfer;

import com.fendalor.myclouds.util.FileTransfer;

class DownloadRunnable implements Runnable {

    final FileOpenTask task;
    final String path;

    final String url;

    DownloadRunnable(FileOpenTask task, String url, String path) {
        this.task = task;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            FileTransfer.downloadToPath(url, path, task.listener);
        } catch (Exception e) {
            task.handler.sendEmptyMessage(104);
            e.printStackTrace();
        }
    }
}
