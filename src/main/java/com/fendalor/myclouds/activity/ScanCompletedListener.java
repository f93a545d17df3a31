/*
 * Media scanner completion callback; it logs the scanned path under the ExternalStorage tag and
 * takes no other action.
 */
package com.fendalor.myclouds.activity;

import android.net.Uri;

import com.fendalor.myclouds.log.LogUtil;

class ScanCompletedListener implements android.media.MediaScannerConnection.OnScanCompletedListener {
	final ScanFileRunnable owner;

	ScanCompletedListener(ScanFileRunnable scanFileRunnable) {
		super();
		owner = scanFileRunnable;
	}

	public void onScanCompleted(String path, Uri uri) {
		// Example log text: "Scanned /sdcard/DCIM/a.jpg:".
		LogUtil.info("ExternalStorage", (new StringBuilder()).append("Scanned ").append(path).append(":").toString());
	}
}
