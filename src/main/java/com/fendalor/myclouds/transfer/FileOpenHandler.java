/*
 * Receives download outcomes for a FileOpenTask: 104 (failure) only closes the progress dialog,
 * while 105 (complete) opens the file through onFileReady and then closes the dialog.
 */
package com.fendalor.myclouds.transfer;

import android.os.Handler;
import android.os.Message;

class FileOpenHandler extends Handler {

    final FileOpenTask task;

    FileOpenHandler(FileOpenTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message m) {
        super.handleMessage(m);
        switch (m.what) {
            case 104:
                task.dismissDialog();
                break;
            case 105:
                task.onFileReady(task.filePath, task.fileName);
                task.dismissDialog();
                break;
        }
    }
}
