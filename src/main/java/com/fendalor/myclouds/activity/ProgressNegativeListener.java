/*
 * Cancel button of the progress dialog: it closes the dialog and sets stopped, so BackupTask and
 * RestoreTask break out before their next file.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ProgressNegativeListener implements android.content.DialogInterface.OnClickListener {
	final ShowProgressDialogRunnable owner;

	ProgressNegativeListener(ShowProgressDialogRunnable showProgressDialogRunnable) {
		super();
		owner = showProgressDialogRunnable;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.stopped = true;
	}
}
