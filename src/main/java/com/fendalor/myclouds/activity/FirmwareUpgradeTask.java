/*
 * Builds and shows the firmware upgrade prompt on MoreActivity. Confirm goes to
 * FirmwareUpgradeConfirmListener and cancel to FirmwareUpgradeCancelListener, and both reach the
 * activity through this task.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

class FirmwareUpgradeTask implements Runnable {
	final MoreActivity activity;

	FirmwareUpgradeTask(MoreActivity moreActivity) {
		super();
		activity = moreActivity;
	}

	public void run() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		builder.setMessage(R.string.upgrade_firmware_tip);
		builder.setTitle(R.string.message);
		builder.setPositiveButton(R.string.confirm, new FirmwareUpgradeConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new FirmwareUpgradeCancelListener(this));
		// Showing a dialog needs the UI thread, so run must execute there.
		builder.create().show();
	}
}
