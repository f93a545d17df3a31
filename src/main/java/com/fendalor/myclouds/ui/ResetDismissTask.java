/*
 * Delayed close for dismissLater: zeroes both size fields so updateProgress skips, then dismisses
 * the dialog.
 */
package com.fendalor.myclouds.ui;

class ResetDismissTask implements Runnable {
    final FileProcessDialog dialog;

    ResetDismissTask(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void run() {
        dialog.totalSize = dialog.downloadedSize = 0;
        dialog.dismiss();
    }
}
