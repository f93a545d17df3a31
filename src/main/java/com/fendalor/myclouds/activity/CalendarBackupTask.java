/*
 * Backs up calendar events to the network share. It reads the events, makes sure the backup folder
 * exists, writes the backup and then reloads the backup list. Each outcome is reported by a toast,
 * and every path dismisses the progress indicator.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.List;

import jcifs.smb.SmbFile;

class CalendarBackupTask implements Runnable {
  final CalendarActivity activity;

  CalendarBackupTask(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    final List events = this.activity.readEvents();
    // With no events, nothing is written and the share is never touched.
    if (events.isEmpty()) {
      this.activity.showToastResource(R.string.calendar_no_record);
      this.activity.dismissProgress();
    }
    else {
      try {
        final SmbFile smbFile = SmbUtils.getSmbFile(AppConfig.eventsBackupPath);
        if (!smbFile.exists()) {
          // mkdirs also creates any missing parent folders, so the write below has a target
          // folder.
          smbFile.mkdirs();
        }
        this.activity.writeBackup(events);
        this.activity.showToastResource(R.string.calendar_backup_success);
        // The list is reloaded only after a successful write.
        this.activity.loadBackups();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        this.activity.showToastResource(R.string.calendar_backup_fail);
      }
      finally {
        this.activity.dismissProgress();
      }
    }
  }
}
