/*
 * Cancel button of the single-file progress dialog: it dismisses the dialog and sets the task's
 * cancelled flag, which FileOpenListener reports during the download.
 */
package com.fendalor.myclouds.transfer;

import android.content.DialogInterface;

class DialogCancelButtonListener implements android.content.DialogInterface.OnClickListener {

    final ShowDialogTask showTask;

    DialogCancelButtonListener(ShowDialogTask task) {
        this.showTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        showTask.task.cancelled = true;
    }
}
