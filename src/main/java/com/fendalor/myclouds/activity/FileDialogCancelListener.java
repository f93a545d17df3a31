/*
 * When the dialog is cancelled, dismisses it and clears the view's sortDialog reference, so the
 * FileBaseView no longer holds the cancelled dialog.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.fendalor.myclouds.log.LogUtil;

class FileDialogCancelListener implements DialogInterface.OnCancelListener {
   final FileBaseView fileView;

   FileDialogCancelListener(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      dialog.dismiss();
      LogUtil.verbose("FileBaseView", "winDowDialog >>>> dismiss ");
      this.fileView.sortDialog = null;
   }
}
