/*
 * Handles a dialog button by closing the dialog, then asks the activity to restore from the path
 * of the backup given when the listener was built.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class CalendarRestoreConfirmListener implements DialogInterface.OnClickListener {
  final CalendarActivity activity;
  final BackupFile backup;
  
  CalendarRestoreConfirmListener(final CalendarActivity activity, final BackupFile backup) {
    this.activity = activity;
    this.backup = backup;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
    // Only the stored path is passed on, not the whole BackupFile.
    this.activity.restoreBackup(this.backup.path);
  }
}
