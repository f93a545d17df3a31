/*
 * Builds and shows the single-file download dialog on the handler's thread. It stores the progress
 * bar and the dialog in the task, so ProgressUpdater and DismissDialogTask can reach them later.
 */
package com.fendalor.myclouds.transfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.ui.CircleProgressBar;

class ShowDialogTask implements Runnable {

    final FileOpenTask task;

    ShowDialogTask(FileOpenTask fileOpenTask) {
        task = fileOpenTask;
    }

    @Override
    public void run() {
        try {
            View circleDialogView = LayoutInflater.from(task.context).inflate(
                    R.layout.circle_process_dialog, null);
            TextView messageView = (TextView) circleDialogView
                    .findViewById(R.id.fileNameView);
            // The name comes from open, which sets fileName before the download starts.
            messageView.setText(task.fileName);
            task.progressBar = (CircleProgressBar) circleDialogView
                    .findViewById(R.id.circleProgressbar);
            DialogInterface.OnCancelListener cancel = new DialogCancelListener(ShowDialogTask.this);
            DialogInterface.OnClickListener cancelButton = new DialogCancelButtonListener(ShowDialogTask.this);
            // The dialog cannot be cancelled by back press or an outside touch, so the Cancel
            // button is the user's way to set the cancelled flag.
            task.progressDialog = new AlertDialog.Builder(task.context)
                    .setView(circleDialogView).setTitle(R.string.loading_file)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, cancelButton)
                    .setOnCancelListener(cancel).create();
            task.progressDialog.show();
        } catch (Exception e) {
            // A failure is only printed, and the download keeps running with no dialog.
            e.printStackTrace();
        }
    }
}
