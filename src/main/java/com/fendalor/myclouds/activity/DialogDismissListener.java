/*
 * Dialog button handler that closes the history dialog and clears the view's reference to it
 * before clearing the history itself.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final FileBaseView view;

	DialogDismissListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.historyDialog.dismiss();
		view.historyDialog = null;
		view.clearHistory();
	}
}
