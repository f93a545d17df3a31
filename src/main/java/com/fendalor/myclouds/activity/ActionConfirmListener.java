/*
 * Dialog click handler that closes its dialog first and then asks the photo album activity to
 * start a backup.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ActionConfirmListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;

	ActionConfirmListener(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startBackup();
	}
}
