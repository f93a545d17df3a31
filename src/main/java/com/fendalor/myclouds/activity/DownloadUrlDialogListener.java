/*
 * Handles the dialog button by dismissing the dialog and copying the entered text into the
 * DownloaderActivity's fileName field. It then calls startDownload, so the field is set before the
 * download starts.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class DownloadUrlDialogListener implements DialogInterface.OnClickListener {
   final DownloaderActivity activity;
   final EditText input;

   DownloadUrlDialogListener(DownloaderActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.fileName = this.input.getText().toString();
      this.activity.startDownload();
   }
}
