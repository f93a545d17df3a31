package com.fendalor.myclouds.activity;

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
      final SmbFile smbFile = SmbConnection.getSmbFile(SmbPaths.contactsBackupPath);
      // A missing backup folder is not an error. It just yields an empty list.
      if (smbFile.exists() && smbFile.isDirectory()) {
        final SmbFile[] listFiles = smbFile.listFiles(this.activity.backupFileFilter);
        for (int length = listFiles.length, i = 0; i < length; ++i) {
          final BackupFileInfo backupFileInfo = this.activity.parseBackupFile(listFiles[i]);
          // Files that parseBackupFile rejects come back null and are skipped.
          if (backupFileInfo != null) {
            list.add(backupFileInfo);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.activity.showBackups(list);
    }
  }
}
