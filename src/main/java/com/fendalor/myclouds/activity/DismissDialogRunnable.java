/*
 * Closes the activity's current progress dialog if it is showing. Either way the field is cleared,
 * so a later dismiss finds null.
 */
package com.fendalor.myclouds.activity;

class DismissDialogRunnable implements Runnable {
	final PhotoAlbumActivity activity;

	DismissDialogRunnable(PhotoAlbumActivity photoAlbumActivity) {
		super();
		activity = photoAlbumActivity;
	}

	public void run() {
		try {
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
			activity.dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
