/*
 * Runnable that replaces the activity's files with the given list and sorts them. It then hides
 * the progress view, shows the empty view only for an empty list, and re-enables pull-to-refresh.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class ApplyFileListTask implements Runnable {
	final FileChooserActivity activity;
	final ArrayList items;
	final int position;

	ApplyFileListTask(FileChooserActivity fca, ArrayList list, int pos) {
		activity = fca;
		items = list;
		position = pos;
	}

	@Override
	public void run() {
		activity.files.clear();
		activity.files.addAll(items);
		activity.sortFiles();
		activity.setProgressViewVisible(false);
		activity.setEmptyViewVisible(items.size() == 0);
		activity.postPullToRefreshEnabled(true);
		// The selection is restored only after the list is refilled and sorted, so the index
		// applies to the new contents.
		activity.getListView().setSelection(position);
	}
}
