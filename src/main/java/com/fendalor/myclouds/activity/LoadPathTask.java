/*
 * Puts the activity into a loading state for a new path. It clears the files, sets currentPath,
 * refreshes the top bar, shows progress, hides the empty view and disables pull-to-refresh.
 */
package com.fendalor.myclouds.activity;

class LoadPathTask implements Runnable {
	final FileChooserActivity activity;
	final String path;

	LoadPathTask(FileChooserActivity fca, String p) {
		activity = fca;
		path = p;
	}

	@Override
	public void run() {
		activity.files.clear();
		activity.currentPath = path;
		activity.updateTopBar();
		activity.sortFiles();
		activity.setProgressViewVisible(true);
		activity.setEmptyViewVisible(false);
		activity.postPullToRefreshEnabled(false);
	}
}
