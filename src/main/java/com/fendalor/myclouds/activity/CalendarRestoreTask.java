/*
 * Restores calendar events from one backup path. It reads the events and inserts them if there are
 * any. A toast reports the outcome, and the progress indicator is dismissed in every case.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

class CalendarRestoreTask implements Runnable {
  final CalendarActivity activity;
  final String path;

  CalendarRestoreTask(final CalendarActivity activity, final String path) {
    this.activity = activity;
    this.path = path;
  }
  
  @Override
  public void run() {
    try {
      final ArrayList backup = this.activity.readBackup(this.path);
      // An empty backup gets its own message, and nothing is inserted.
      if (backup.size() > 0) {
        this.activity.insertEvents(backup);
        this.activity.showToastResource(R.string.calendar_restore_success);
      }
      else {
        this.activity.showToastResource(R.string.calendar_file_no_record);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.activity.showToastResource(R.string.calendar_restore_fail);
    }
    finally {
      this.activity.dismissProgress();
    }
  }
}
