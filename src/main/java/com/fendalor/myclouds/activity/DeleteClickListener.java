package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.TimedEntry;

class DeleteClickListener implements android.view.View.OnClickListener {
	final PhotoAlbumAdapter adapter;
	final TimedEntry item;

	DeleteClickListener(PhotoAlbumAdapter photoalbumadapter, TimedEntry timedentry) {
		super();
		adapter = photoalbumadapter;
		item = timedentry;
	}

	/**
	 * Nothing is deleted here; the entry goes to showDeleteConfirm first.
	 */
	public void onClick(View view) {
		adapter.activity.showDeleteConfirm(item);
	}
}
