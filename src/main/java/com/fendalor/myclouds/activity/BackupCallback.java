package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.BackupListener;

class BackupCallback implements BackupListener {
	final PhotoAlbumActivity activity;

	BackupCallback(PhotoAlbumActivity photoalbumactivity) {
		super();
		activity = photoalbumactivity;
	}

	@Override
	public void onProgress(int i) {
		activity.showCount(i);
	}

	@Override
	public void onFinish(String s, String s1) {
		// Sent once per file transferred: failed counts the files transferred; the log pair is saved.
		activity.failed++;
		activity.saveLog(s, s1);
	}

	@Override
	public boolean isCancelled() {
		return activity.stopped;
	}
}
