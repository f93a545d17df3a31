/*
 * Download listener that never asks for cancellation and does nothing on progress or completion,
 * so a download using it runs silently to the end.
 */
package com.fendalor.myclouds.transfer;

import com.fendalor.myclouds.util.DownloadListener;

class NoopDownloadListener implements DownloadListener {

    final FileDownloader downloader;

    NoopDownloadListener(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int percent) {

    }
}
