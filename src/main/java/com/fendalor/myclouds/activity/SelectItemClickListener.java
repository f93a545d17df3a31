package com.fendalor.myclouds.activity;

import android.view.View;

/**
 * Single selection: a click replaces the whole selection with the tapped file.
 */
class SelectItemClickListener implements View.OnClickListener {

	final FileBaseView view;

	SelectItemClickListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onClick(View v) {
		// The tag must be the Integer row position. With assertions off, a null tag fails at the
		// cast below.
		assert v != null && v.getTag() != null;
		view.clearSelection();
		int position = (Integer) v.getTag();
		com.fendalor.myclouds.model.FileInfo file = view.getFileAt(position);
		// With no file at that position the selection stays empty and showOperationDialog is not
		// called.
		if (file != null) {
			view.selectedFiles.add(file);
			view.showOperationDialog();
		}
	}
}
