/*
 * Shows the failure toast for a long duration, centered on screen. FileProcessDialog.showFailure
 * posts it to the dialog's handler.
 */
package com.fendalor.myclouds.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.wltx.mycloudclient.R;

class ShowFailToastTask implements Runnable {
    final FileProcessDialog dialog;

    ShowFailToastTask(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void run() {
        Toast toast = Toast.makeText(dialog.context, R.string.operation_file_fail, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
