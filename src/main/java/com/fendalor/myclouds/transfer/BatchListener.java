/*
 * Download listener for batch fetches: it reports the opener's cancelled flag, posts each percent
 * to the dialog, and ignores completion because BatchPrepareTask carries on once each download
 * call returns.
 */
package com.fendalor.myclouds.transfer;

import com.fendalor.myclouds.util.DownloadListener;

class BatchListener implements DownloadListener {

    final BatchFileOpener batch;

    BatchListener(BatchFileOpener opener) {
        this.batch = opener;
    }

    @Override
    public boolean isCancelled() {
        return batch.cancelled;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int percent) {
        batch.postProgress(percent);
    }
}
