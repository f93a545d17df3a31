/*
 * Confirm button of a delete prompt for one backup entry in the photo album. It closes the dialog,
 * then asks the activity to delete that entry.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.fendalor.myclouds.model.BackupInfo;

class PhotoAlbumDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;
	final BackupInfo item;

	PhotoAlbumDeleteConfirmListener(PhotoAlbumActivity photoAlbumActivity,
			BackupInfo backupInfo) {
		super();
		activity = photoAlbumActivity;
		item = backupInfo;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		// The entry's id, not its list position, picks what deleteTask removes.
		activity.deleteTask(item.id);
	}
}
