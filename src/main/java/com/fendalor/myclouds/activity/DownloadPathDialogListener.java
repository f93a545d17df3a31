/*
 * Handles the dialog button by dismissing the dialog and copying the entered text into the
 * DownloaderActivity's fileName field. Only then does it call startSystemDownload, so the field is
 * set before that call.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class DownloadPathDialogListener implements DialogInterface.OnClickListener {
   final DownloaderActivity activity;
   final EditText input;

   DownloadPathDialogListener(DownloaderActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.fileName = this.input.getText().toString();
      this.activity.startSystemDownload();
   }
}
