/*
 * Confirm choice of the restore prompt: it closes the dialog, then starts the restore with the
 * same item list whose size the prompt showed.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RestoreConfirmListener implements android.content.DialogInterface.OnClickListener {
	final RestoreConfirmRunnable owner;

	RestoreConfirmListener(RestoreConfirmRunnable restoreConfirmRunnable) {
		super();
		owner = restoreConfirmRunnable;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.startRestore(owner.items);
	}
}
