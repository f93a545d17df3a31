/*
 * Restores contacts from one vCard backup path. It parses the file, adds the parsed contacts in
 * one batch and shows the returned count in a message dialog. Other outcomes are shown as toasts,
 * and the progress indicator is dismissed in every case.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

class ContactRestoreTask implements Runnable {
  final ContactActivity activity;
  final String path;

  ContactRestoreTask(final ContactActivity activity, final String path) {
    this.activity = activity;
    this.path = path;
  }
  
  @Override
  public void run() {
    try {
      final ArrayList vCardFile = this.activity.parseVCardFile(this.path);
      // A file with no parsed cards gets its own toast, and nothing is added.
      if (vCardFile.size() > 0) {
        // The dialog shows the count returned by batchAddContacts, not the number of parsed cards.
        final int count = this.activity.batchAddContacts(vCardFile);
        this.activity.showMessage(this.activity.getString(R.string.contact_restore_count, new Object[] { count }));
      }
      else {
        this.activity.showToastResource(R.string.contact_file_no_record);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.activity.showToastResource(R.string.contact_restore_fail);
    }
    finally {
      this.activity.dismissProgress();
    }
  }
}
