package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

/**
 * Handles a dialog button by closing the dialog, then asks the activity to delete the contact
 * backup that was given when the listener was built.
 */
class ContactDeleteConfirmListener implements DialogInterface.OnClickListener {
  final ContactActivity activity;
  final BackupFileInfo backup;
  
  ContactDeleteConfirmListener(final ContactActivity activity, final BackupFileInfo backup) {
    this.activity = activity;
    this.backup = backup;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
    // Only the stored path is passed on.
    this.activity.deleteBackup(this.backup.path);
  }
}
