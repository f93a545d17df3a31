package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.TimedEntry;

class RestoreClickListener implements android.view.View.OnClickListener {
	final PhotoAlbumAdapter adapter;
	final TimedEntry item;

	RestoreClickListener(PhotoAlbumAdapter photoalbumadapter, TimedEntry timedentry) {
		super();
		adapter = photoalbumadapter;
		item = timedentry;
	}

	/**
	 * Hands on the entry captured when the row was last bound.
	 */
	public void onClick(View view) {
		adapter.activity.runTask(item);
	}
}
