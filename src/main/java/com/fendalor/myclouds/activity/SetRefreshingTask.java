package com.fendalor.myclouds.activity;

/**
 * Hands the stored refreshing flag to the list view when run.
 */
class SetRefreshingTask implements Runnable {
	final FileBaseView view;
	final boolean refreshing;

	SetRefreshingTask(FileBaseView fbv, boolean need) {
		view = fbv;
		refreshing = need;
	}

	@Override
	public void run() {
		view.listView.setPullToRefreshEnabled(refreshing);
	}
}
