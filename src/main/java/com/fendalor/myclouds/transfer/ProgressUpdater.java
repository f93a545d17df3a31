/*
 * Sets the single-file dialog's progress bar to the given percent, and does nothing until the
 * dialog has created the bar.
 */
package com.fendalor.myclouds.transfer;

class ProgressUpdater implements Runnable {

    final FileOpenTask task;
    final int percent;

    ProgressUpdater(FileOpenTask task, int percent) {
        this.task = task;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (task.progressBar != null) {
            task.progressBar.setProgress(percent);
        }
    }
}
