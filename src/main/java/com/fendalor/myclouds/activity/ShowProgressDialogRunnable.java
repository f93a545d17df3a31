/*
 * Builds the transfer dialog from the circle progress layout. Its text views, progress bar and
 * dialog are stored on the activity so the update and dismiss runnables can reach them later.
 */
package com.fendalor.myclouds.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.ui.CircleProgressBar;

class ShowProgressDialogRunnable implements Runnable {
	final PhotoAlbumActivity activity;
	final String title;

	ShowProgressDialogRunnable(PhotoAlbumActivity photoAlbumActivity, String title) {
		super();
		activity = photoAlbumActivity;
		this.title = title;
	}

	public void run() {
		try {
			View inflate = LayoutInflater.from(activity).inflate(R.layout.circle_process_dialog, null);
			// Names cross here: percentView holds fileNameView and statusView holds fileCountView.
			activity.percentView = (TextView) inflate.findViewById(R.id.fileNameView);
			activity.statusView = (TextView) inflate.findViewById(R.id.fileCountView);
			activity.statusView.setVisibility(View.VISIBLE);
			activity.progressBar = (CircleProgressBar) inflate.findViewById(R.id.circleProgressbar);
			// The dialog cannot be closed with the back key or an outside touch, so stopping goes
			// through the cancel button, which sets stopped.
			activity.dialog = new android.app.AlertDialog.Builder(activity)
					.setView(inflate)
					.setTitle(title)
					.setCancelable(false)
					.setNegativeButton(R.string.cancel, new ProgressNegativeListener(this))
					.setOnCancelListener(new ProgressCancelListener(this))
					.create();
			activity.dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
