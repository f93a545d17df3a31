/*
 * Sets the two progress-dialog text lines and resets the bar to 0, touching only views that exist,
 * so it is harmless before the dialog is built.
 */
package com.fendalor.myclouds.activity;

class UpdateProgressTextRunnable implements Runnable {
	final PhotoAlbumActivity activity;
	final String title;
	final String subtitle;

	UpdateProgressTextRunnable(PhotoAlbumActivity photoAlbumActivity, String title, String subtitle) {
		super();
		activity = photoAlbumActivity;
		this.title = title;
		this.subtitle = subtitle;
	}

	public void run() {
		if (activity.percentView != null) {
			activity.percentView.setText(title);
		}
		if (activity.statusView != null) {
			activity.statusView.setText(subtitle);
		}
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(0);
		}
	}
}
