/*
 * Backs up contacts to the network share. It loads the contacts, makes sure the backup folder
 * exists, writes a vCard file and then reloads the backup list. Each outcome is reported by a
 * toast, and every path dismisses the progress indicator.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.List;

import jcifs.smb.SmbFile;

class ContactBackupTask implements Runnable {
  final ContactActivity activity;

  ContactBackupTask(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    final List contacts = this.activity.loadContacts();
    // With no contacts, nothing is written and the share is never touched.
    if (contacts.isEmpty()) {
      this.activity.showToastResource(R.string.contact_no_record);
      this.activity.dismissProgress();
    }
    else {
      try {
        final SmbFile smbFile = SmbUtils.getSmbFile(AppConfig.contactsBackupPath);
        if (!smbFile.exists()) {
          // mkdirs also creates any missing parent folders, so the vCard write has a target
          // folder.
          smbFile.mkdirs();
        }
        this.activity.writeVCardFile(contacts);
        this.activity.showToastResource(R.string.contact_backup_success);
        // The list is reloaded only after a successful write.
        this.activity.loadBackupList();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        this.activity.showToastResource(R.string.contact_backup_fail);
      }
      finally {
        this.activity.dismissProgress();
      }
    }
  }
}
