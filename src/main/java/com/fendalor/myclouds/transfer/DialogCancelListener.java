/*
 * Sets the file-open task's cancelled flag when its progress dialog is cancelled.
 */
package com.fendalor.myclouds.transfer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowDialogTask showTask;

    DialogCancelListener(ShowDialogTask task) {
        this.showTask = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showTask.task.cancelled = true;
    }
}
