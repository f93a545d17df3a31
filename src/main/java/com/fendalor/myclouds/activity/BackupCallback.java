package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.BackupListener;

class BackupCallback implements BackupListener {
	final PhotoAlbumActivity activity;

	BackupCallback(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	@Override
	public void onProgress(int percent) {
		activity.showCount(percent);
	}

	@Override
	public void onFinish(String name, String path) {
		// Sent once per file transferred: transferred counts them; the log pair is saved.
		activity.transferred++;
		activity.saveLog(name, path);
	}

	@Override
	public boolean isCancelled() {
		return activity.stopped;
	}
}
