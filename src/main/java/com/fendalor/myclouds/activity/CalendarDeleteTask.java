/*
 * Deletes one calendar backup file on the share by its path, then reloads the backup list. A
 * failure is logged and shown as a toast, and the progress indicator is dismissed in every case.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;

import jcifs.smb.SmbFile;

class CalendarDeleteTask implements Runnable {
  final CalendarActivity activity;
  final String path;

  CalendarDeleteTask(final CalendarActivity activity, final String path) {
    this.activity = activity;
    this.path = path;
  }
  
  @Override
  public void run() {
    try {
      final SmbFile smbFile = SmbUtils.getSmbFile(this.path);
      // If no file exists at the path, nothing is deleted and no toast is shown, but the list is
      // still reloaded.
      if (smbFile != null && smbFile.exists()) {
        smbFile.delete();
        this.activity.showToastResource(R.string.delete_success);
      }
      this.activity.loadBackups();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      LogUtil.error("CalendarActivity", ex.getMessage());
      this.activity.showToastResource(R.string.delete_fail);
    }
    finally {
      this.activity.dismissProgress();
    }
  }
}
