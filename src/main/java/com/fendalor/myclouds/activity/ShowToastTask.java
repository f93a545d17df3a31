/*
 * Runnable that shows a toast with the captured message on the captured activity when run.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.AppUtils;

class ShowToastTask implements Runnable {
	final BaseActivity activity;
	final String message;

	ShowToastTask(BaseActivity ba, String msg) {
		activity = ba;
		message = msg;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity, message);
	}
}
