/*
 * Row button handler that hands the BackupInfo bound at creation to the activity's
 * showDeleteConfirm, so each row's instance acts on its own item.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.BackupInfo;

class DeleteClickListener implements android.view.View.OnClickListener {
	final PhotoAlbumAdapter adapter;
	final BackupInfo item;

	DeleteClickListener(PhotoAlbumAdapter photoAlbumAdapter, BackupInfo backupInfo) {
		super();
		adapter = photoAlbumAdapter;
		item = backupInfo;
	}

	public void onClick(View view) {
		adapter.activity.showDeleteConfirm(item);
	}
}
