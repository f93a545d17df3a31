package com.fendalor.myclouds.activity;

/**
 * Hands the stored flag to the list view as its pull-to-refresh enabled state when run.
 */
class SetPullToRefreshTask implements Runnable {
	final FileBaseView view;
	final boolean enabled;

	SetPullToRefreshTask(FileBaseView fbv, boolean enabled) {
		view = fbv;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		view.listView.setPullToRefreshEnabled(enabled);
	}
}
