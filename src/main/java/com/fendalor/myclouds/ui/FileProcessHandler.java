/*
 * Main-thread handler for FileProcessDialog messages. Code 1 redraws the progress. Code 3 shows
 * the failure toast, zeroes the sizes and closes the dialog. Other codes do nothing.
 */
package com.fendalor.myclouds.ui;

import android.os.Handler;
import android.os.Message;

class FileProcessHandler extends Handler {
    final FileProcessDialog dialog;

    FileProcessHandler(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1: {
                dialog.updateProgress();
                break;
            }
            case 3: {
                dialog.showFailure();
                dialog.totalSize = dialog.downloadedSize = 0;
                dialog.dismiss();
                break;
            }
        }
    }
}
