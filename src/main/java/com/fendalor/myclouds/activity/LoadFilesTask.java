package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.BackupPhoneInfo;
import com.fendalor.myclouds.model.BackupInfo;

import java.util.ArrayList;

class LoadFilesTask implements Runnable {
	final PhotoAlbumActivity activity;
	final BackupInfo item;

	LoadFilesTask(PhotoAlbumActivity photoAlbumActivity,
			BackupInfo backupInfo) {
		super();
		activity = photoAlbumActivity;
		item = backupInfo;
	}

	public void run() {
		ArrayList<BackupPhoneInfo> list = new ArrayList<BackupPhoneInfo>();
		try {
			list = activity.logDb.queryAll(item.timestamp);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoAlbumActivity", e.getMessage());
		} finally {
			// Both calls run even after a query error, so progress is dismissed and confirmRestore
			// gets an empty list.
			activity.dismissProgress();
			activity.confirmRestore(list);
		}
	}
}
