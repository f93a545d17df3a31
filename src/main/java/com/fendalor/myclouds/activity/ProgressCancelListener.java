/*
 * Sets the activity's stopped flag when the progress dialog is cancelled; the backup and restore
 * loops check that flag before each file.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ProgressCancelListener implements android.content.DialogInterface.OnCancelListener {
	final ShowProgressDialogRunnable owner;

	ProgressCancelListener(ShowProgressDialogRunnable showProgressDialogRunnable) {
		super();
		owner = showProgressDialogRunnable;
	}

	public void onCancel(DialogInterface dialog) {
		owner.activity.stopped = true;
	}
}
