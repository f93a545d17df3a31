/*
 * Confirms a delete by asking the view's file operator to delete the selected items. It shows the
 * deleting progress on MainActivity only when that call returns true, and returns the view to view
 * mode either way.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final FileBaseView fileView;
   final ArrayList selectedItems;

   DeleteConfirmListener(FileBaseView fileView, ArrayList selectedItems) {
      this.fileView = fileView;
      this.selectedItems = selectedItems;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.fileView.fileOperator.deleteFiles(this.selectedItems)) {
         MainActivity.instance.showProgress(R.string.operation_deleting);
      }

      this.fileView.resetToViewMode();
   }
}
