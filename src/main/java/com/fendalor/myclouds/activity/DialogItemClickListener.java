package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
	final FileBaseView view;
	final com.fendalor.adapter.CommonAdapter adapter;

	DialogItemClickListener(FileBaseView fbv, com.fendalor.adapter.CommonAdapter adapter) {
		view = fbv;
		this.adapter = adapter;
	}

	/**
	 * The history dialog is dismissed and its field cleared before any navigation, even when the
	 * item has no directory.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
							long id) {
		view.historyDialog.dismiss();
		view.historyDialog = null;
		com.fendalor.myclouds.model.FileItem item = (com.fendalor.myclouds.model.FileItem) adapter.getItem(position);
		// An empty path means the root path. A null item or path leaves the current path
		// unchanged.
		if (item != null && item.path != null) {
			view.currentPath = item.path.isEmpty() ? view.rootPath
					: item.path;
			// The category is reset to All after the new path is set.
			view.setCategory(FileCategory.All);
		}
	}
}
