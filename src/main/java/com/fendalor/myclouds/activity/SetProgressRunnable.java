/*
 * Applies one progress value to the activity's circular progress bar and does nothing while
 * progressBar is still null.
 */
package com.fendalor.myclouds.activity;

class SetProgressRunnable implements Runnable {
	final PhotoAlbumActivity activity;
	final int progress;

	SetProgressRunnable(PhotoAlbumActivity photoAlbumActivity, int progress) {
		super();
		activity = photoAlbumActivity;
		this.progress = progress;
	}

	public void run() {
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(progress);
		}
	}
}
