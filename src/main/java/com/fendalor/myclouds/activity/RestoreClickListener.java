/*
 * Row restore button handler that forwards the BackupInfo bound at creation to the activity's
 * runTask.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.BackupInfo;

class RestoreClickListener implements android.view.View.OnClickListener {
	final PhotoAlbumAdapter adapter;
	final BackupInfo item;

	RestoreClickListener(PhotoAlbumAdapter photoAlbumAdapter, BackupInfo backupInfo) {
		super();
		adapter = photoAlbumAdapter;
		item = backupInfo;
	}

	public void onClick(View view) {
		adapter.activity.runTask(item);
	}
}
