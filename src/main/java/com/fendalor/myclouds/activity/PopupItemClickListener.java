/*
 * Closes the view's operation dialog, then runs the operation at the clicked list position.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final FileBaseView view;

	PopupItemClickListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The parameter named view shadows the field, so this.view is needed to reach the
		// FileBaseView.
		this.view.operationDialog.dismiss();
		this.view.runOperation(position);
	}
}
