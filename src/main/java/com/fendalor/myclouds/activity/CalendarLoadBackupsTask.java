/*
 * Lists the backup files in the calendar backup folder on the share and turns each one into a
 * BackupFile. It passes the collected list to the activity's updateList. That call sits in
 * finally, so it runs even when listing fails, and the list it gets may then be partial or empty.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

class CalendarLoadBackupsTask implements Runnable {
  final CalendarActivity activity;

  CalendarLoadBackupsTask(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    final ArrayList<BackupFile> list = new ArrayList<BackupFile>();
    try {
      final SmbFile smbFile = SmbUtils.getSmbFile(AppConfig.eventsBackupPath);
      // If the folder is missing or is not a directory, the list stays empty and no toast is
      // shown.
      if (smbFile.exists() && smbFile.isDirectory()) {
        final SmbFile[] listFiles = smbFile.listFiles(this.activity.backupFilter);
        for (int length = listFiles.length, i = 0; i < length; ++i) {
          final BackupFile backupFile = this.activity.parseBackupFile(listFiles[i]);
          // parseBackupFile can return null, and those files are left out of the list.
          if (backupFile != null) {
            list.add(backupFile);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.activity.showToastResource(R.string.device_unavailable);
    }
    finally {
      this.activity.updateList(list);
    }
  }
}
