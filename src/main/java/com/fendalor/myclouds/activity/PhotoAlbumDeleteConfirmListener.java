package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.fendalor.myclouds.model.TimedEntry;

class PhotoAlbumDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final PhotoAlbumActivity activity;
	final TimedEntry item;

	PhotoAlbumDeleteConfirmListener(PhotoAlbumActivity photoalbumactivity,
			TimedEntry timedentry) {
		super();
		activity = photoalbumactivity;
		item = timedentry;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		// The entry's rank, not its list position, picks what deleteTask removes.
		activity.deleteTask(item.rank);
	}
}
