/*
 * Handles the cancel button of a DownloaderActivity dialog by dismissing the dialog and then
 * asking the activity to finish after a delay.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DownloaderCancelListener implements DialogInterface.OnClickListener {
   final DownloaderActivity activity;

   DownloaderCancelListener(DownloaderActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.finishAfterDelay();
   }
}
