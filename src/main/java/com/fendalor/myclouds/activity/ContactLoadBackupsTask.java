/*
 * Lists the backup files in the contact backup folder on the share and turns each accepted file
 * into a BackupFileInfo. It then hands the collected list to the activity's showBackups. That call
 * sits in finally, so it runs even after a failure, possibly with a partial or empty list.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

class ContactLoadBackupsTask implements Runnable {
  final ContactActivity activity;

  ContactLoadBackupsTask(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    final ArrayList<BackupFileInfo> list = new ArrayList<BackupFileInfo>();
    try {
      final SmbFile smbFile = SmbUtils.getSmbFile(AppConfig.contactsBackupPath);
      // If the folder is missing or is not a directory, the list stays empty and no toast is
      // shown.
      if (smbFile.exists() && smbFile.isDirectory()) {
        final SmbFile[] listFiles = smbFile.listFiles(this.activity.backupFilter);
        for (int length = listFiles.length, i = 0; i < length; ++i) {
          final BackupFileInfo backupFileInfo = this.activity.createBackupInfo(listFiles[i]);
          // Files that createBackupInfo rejects come back null and are skipped.
          if (backupFileInfo != null) {
            list.add(backupFileInfo);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.activity.showToastResource(R.string.device_unavailable);
    }
    finally {
      // This runs after the device_unavailable toast as well.
      this.activity.showBackups(list);
    }
  }
}
