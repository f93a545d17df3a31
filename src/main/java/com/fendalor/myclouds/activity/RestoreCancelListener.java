/*
 * Cancel choice of the restore confirmation. It only closes the dialog, so no restore starts.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RestoreCancelListener implements android.content.DialogInterface.OnClickListener {
	final RestoreConfirmRunnable owner;

	RestoreCancelListener(RestoreConfirmRunnable restoreConfirmRunnable) {
		super();
		owner = restoreConfirmRunnable;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
