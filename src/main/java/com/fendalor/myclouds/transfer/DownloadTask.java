/*
 * Runnable that hands one FileInfo to FileDownloader.downloadFile on whichever thread runs it;
 * startDownload gives it a new thread.
 */
package com.fendalor.myclouds.transfer;

import com.fendalor.myclouds.model.FileInfo;

/**
 * 下载任务线程
 */
class DownloadTask implements Runnable {

    final FileInfo fileInfo;
    final FileDownloader downloader;

    DownloadTask(FileDownloader downloader, FileInfo fileInfo) {
        this.downloader = downloader;
        this.fileInfo = fileInfo;
    }

    @Override
    public void run() {
        downloader.downloadFile(fileInfo);
    }
}
