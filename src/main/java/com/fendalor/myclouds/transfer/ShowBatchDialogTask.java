/*
 * Builds and shows the batch progress dialog on the handler's thread. It stores the name view,
 * progress bar and dialog in the opener, so later posted runnables can update or dismiss them.
 */
package com.fendalor.myclouds.transfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.ui.CircleProgressBar;

class ShowBatchDialogTask implements Runnable {

    final BatchFileOpener batch;

    ShowBatchDialogTask(BatchFileOpener batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        try {
            final View circleDialogView = LayoutInflater.from(this.batch.context)
                    .inflate(R.layout.circle_process_dialog, null);
            batch.fileNameView = (TextView) circleDialogView
                    .findViewById(R.id.fileNameView);
            batch.progressBar = (CircleProgressBar) circleDialogView
                    .findViewById(R.id.circleProgressbar);
            DialogInterface.OnCancelListener cancel = new BatchCancelListener(ShowBatchDialogTask.this);
            DialogInterface.OnClickListener cancelButton = new BatchCancelButtonListener(ShowBatchDialogTask.this);
            // The dialog cannot be cancelled by back press or an outside touch, so the Cancel
            // button is the user's way to set cancelled, while the cancel listener still covers an
            // explicit cancel().
            batch.progressDialog = new AlertDialog.Builder(
                    batch.context).setView(circleDialogView)
                    .setTitle(R.string.loading_file).setCancelable(false)
                    .setNegativeButton(R.string.cancel, cancelButton)
                    .setOnCancelListener(cancel).create();
            batch.progressDialog
                    .show();
        } catch (Exception e) {
            // A failure to build or show the dialog is only printed, and the worker thread keeps
            // running without it.
            e.printStackTrace();
        }
    }
}
