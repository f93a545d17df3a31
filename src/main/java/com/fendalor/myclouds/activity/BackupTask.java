/*
 * Background backup run that makes sure the remote camera backup folder exists over SMB, then
 * uploads each path in the activity's photoPaths until stopped is set. Afterwards it shows a toast
 * with the transferred count, and the transfer dialog is dismissed on every exit.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import java.util.Iterator;

import jcifs.smb.SmbFile;

class BackupTask implements Runnable {
	final PhotoAlbumActivity activity;

	BackupTask(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	public void run() {
		try {
			SmbFile smbFile = SmbUtils.getSmbFile(AppConfig.getCameraBackupPath(activity));
			if (!smbFile.exists()) {
				smbFile.mkdirs();
			}

			String backupPath = AppConfig.getCameraBackupPath(activity);
			String photoPath;
			// uploadFile sits in the loop's update clause, so it runs only after the stopped check
			// passes; a stop skips the path just fetched.
			for (Iterator iterator = activity.photoPaths.iterator(); iterator.hasNext(); activity.uploadFile(backupPath, photoPath)) {
				photoPath = (String) iterator.next();
				if (activity.stopped) {
					break;
				}
			}

			// The run is recorded only when at least one file was transferred and it was not stopped.
			if (activity.transferred > 0 && !activity.stopped) {
				activity.saveTask(activity.transferred, activity.startTime);
			}
			activity.showToast(activity.getString(R.string.photo_album_backup_success_message, Integer.valueOf(activity.transferred)));
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToastResource(R.string.photo_album_backup_fail);
		} finally {
			activity.dismissTransferDialog();
		}
	}
}
