package com.fendalor.myclouds.transfer;

/**
 * Shows the next file's name in the batch dialog and resets the bar to 0, so each download's
 * percentages start from empty; either view may still be null.
 */
class SetTitleRunnable implements Runnable {

    final BatchFileOpener batch;

    final String fileName;

    SetTitleRunnable(BatchFileOpener batch, String fileName) {
        this.batch = batch;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (batch.fileNameView != null) {
            batch.fileNameView.setText(fileName);
        }
        if (batch.progressBar != null) {
            batch.progressBar.setProgress(0);
        }
    }
}
