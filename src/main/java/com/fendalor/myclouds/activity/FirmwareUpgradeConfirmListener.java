/*
 * Positive choice of the firmware upgrade prompt: it closes the dialog, starts the activity's
 * upgrade query, and clears finishRequested.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class FirmwareUpgradeConfirmListener implements android.content.DialogInterface.OnClickListener {
	final FirmwareUpgradeTask task;

	FirmwareUpgradeConfirmListener(FirmwareUpgradeTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.activity.queryUpgrade();
		task.activity.finishRequested = false;
	}
}
