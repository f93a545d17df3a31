/*
 * Negative choice of the firmware upgrade prompt: it closes the dialog, has the activity delete
 * the firmware, and clears finishRequested.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class FirmwareUpgradeCancelListener implements android.content.DialogInterface.OnClickListener {
	final FirmwareUpgradeTask task;

	FirmwareUpgradeCancelListener(FirmwareUpgradeTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.activity.deleteFirmware();
		task.activity.finishRequested = false;
	}
}
