package com.fendalor.myclouds.transfer;

/**
 * Updates the batch dialog's progress bar to the posted percent, and is skipped while the bar does
 * not exist yet.
 */
class SetProgressRunnable implements Runnable {

    final BatchFileOpener batch;
    final int percent;

    SetProgressRunnable(BatchFileOpener batch, int percent) {
        this.batch = batch;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (batch.progressBar != null) {
            batch.progressBar.setProgress(percent);
        }
    }
}
