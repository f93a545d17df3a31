/*
 * Handles a dialog button by returning the FileBaseView to its view mode; which button was pressed
 * does not matter.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener {
   final FileBaseView fileView;

   RefreshDialogListener(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.fileView.resetToViewMode();
   }
}
