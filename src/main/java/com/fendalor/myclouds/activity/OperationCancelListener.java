/*
 * When a dialog is cancelled, dismisses it, clears the view's file selection so nothing stays
 * picked, and logs a verbose message.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.fendalor.myclouds.log.LogUtil;

class OperationCancelListener implements DialogInterface.OnCancelListener {
	final FileBaseView view;

	OperationCancelListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		view.clearSelection();
		LogUtil.verbose("FileBaseView",
				"operationDialog >>>> setOnCancel ");
	}
}
