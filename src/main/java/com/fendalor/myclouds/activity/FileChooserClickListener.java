/*
 * Click listener that passes the clicked view to the activity's navigateToTag and leaves all
 * handling to the activity.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

class FileChooserClickListener implements View.OnClickListener {

	final FileChooserActivity activity;

	FileChooserClickListener(FileChooserActivity fca) {
		activity = fca;
	}

	@Override
	public void onClick(View v) {
		activity.navigateToTag(v);
	}
}
