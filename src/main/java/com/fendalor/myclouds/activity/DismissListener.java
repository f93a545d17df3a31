package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;

	DismissListener(PhotoAlbumActivity photoalbumactivity) {
		super();
		activity = photoalbumactivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		// Only closes the dialog; the stored activity is not used.
		dialog.dismiss();
	}
}
