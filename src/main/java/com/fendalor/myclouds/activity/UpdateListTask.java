/*
 * Applies a loaded list to the view: replaces and sorts the files, hides progress, shows the empty
 * view only when empty, and re-enables pull-to-refresh and the view.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class UpdateListTask implements Runnable {
	final FileBaseView view;
	final ArrayList items;
	final int position;

	UpdateListTask(FileBaseView fbv, ArrayList list, int pos) {
		view = fbv;
		items = list;
		position = pos;
	}

	@Override
	public void run() {
		view.files.clear();
		view.files.addAll(items);
		view.sortFiles();
		view.setProgressVisible(false);
		view.setEmptyVisible(items.size() == 0);
		view.postPullToRefreshEnabled(true);
		view.setEnabled(true);
		// Scrolling comes last, so the position indexes the refilled and sorted list.
		view.scrollToPosition(position);
	}
}
