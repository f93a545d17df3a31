/*
 * Starts loading a path: clears files, navigates, refreshes the title, sorts, shows progress,
 * hides the empty view, and disables pull-to-refresh and the view.
 */
package com.fendalor.myclouds.activity;

class ReloadTask implements Runnable {
	final FileBaseView view;
	final String path;

	ReloadTask(FileBaseView fbv, String p) {
		view = fbv;
		path = p;
	}

	@Override
	public void run() {
		view.files.clear();
		view.navigateTo(path);
		view.refreshTitle();
		view.sortFiles();
		view.setProgressVisible(true);
		view.setEmptyVisible(false);
		view.postPullToRefreshEnabled(false);
		view.setEnabled(false);
	}
}
