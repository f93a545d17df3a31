/*
 * Button handler that closes the dialog it belongs to and changes nothing on the activity.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;

	DismissListener(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
