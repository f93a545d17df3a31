/*
 * Asks the media scanner to scan one path, with null MIME types, and logs completion through
 * ScanCompletedListener.
 */
package com.fendalor.myclouds.activity;

import android.media.MediaScannerConnection;

class ScanFileRunnable implements Runnable {
	final PhotoAlbumActivity activity;
	final String path;

	ScanFileRunnable(PhotoAlbumActivity photoAlbumActivity, String path) {
		super();
		activity = photoAlbumActivity;
		this.path = path;
	}

	public void run() {
		MediaScannerConnection.scanFile(activity, new String[] { path }, null, new ScanCompletedListener(this));
	}
}
