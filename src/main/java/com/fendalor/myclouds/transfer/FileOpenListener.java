package com.fendalor.myclouds.transfer;

import com.fendalor.myclouds.util.DownloadListener;

/**
 * Connects a download to its FileOpenTask: percentages go to the progress bar, completion sends
 * message 105 to open the file, and cancellation follows the task's flag.
 */
class FileOpenListener implements DownloadListener {

    final FileOpenTask task;

    FileOpenListener(FileOpenTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int percent) {
        task.updateProgress(percent);
    }

    @Override
    public void onComplete() {
        task.handler.sendEmptyMessage(105);
    }

    @Override
    public boolean isCancelled() {
        return task.cancelled;
    }
}
