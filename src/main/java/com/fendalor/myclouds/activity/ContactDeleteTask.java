/*
 * Deletes one contact backup file on the share by its path, then reloads the backup list. A
 * failure is logged and shown as a toast, and the progress indicator is dismissed in every case.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;

import jcifs.smb.SmbFile;

class ContactDeleteTask implements Runnable {
  final ContactActivity activity;
  final String path;

  ContactDeleteTask(final ContactActivity activity, final String path) {
    this.activity = activity;
    this.path = path;
  }
  
  @Override
  public void run() {
    try {
      final SmbFile smbFile = SmbUtils.getSmbFile(this.path);
      // A path with no file is skipped. Success shows no toast; only a failure does.
      if (smbFile != null && smbFile.exists()) {
        smbFile.delete();
      }
      this.activity.loadBackupList();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      LogUtil.error("ContactActivity", ex.getMessage());
      this.activity.showToastResource(R.string.delete_fail);
    }
    finally {
      this.activity.dismissProgress();
    }
  }
}
