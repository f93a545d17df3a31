/*
 * Runnable that empties the view's file list and ends the refresh animation. It then hides
 * progress and re-enables pull-to-refresh and the view.
 */
package com.fendalor.myclouds.activity;

class ClearAndRefreshTask implements Runnable {
	final FileBaseView view;

	ClearAndRefreshTask(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void run() {
		view.files.clear();
		view.sortFiles();
		view.listView.onRefreshComplete();
		view.setProgressVisible(false);
		view.postPullToRefreshEnabled(true);
		view.setEnabled(true);
	}
}
