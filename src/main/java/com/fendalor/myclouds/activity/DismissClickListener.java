/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;

	DismissClickListener(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
