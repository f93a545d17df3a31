package com.fendalor.myclouds.activity;

/**
 * Hands the stored flag to the chooser's list view as its pull-to-refresh enabled state when run.
 */
class SetChooserPullToRefreshTask implements Runnable {
	final FileChooserActivity activity;
	final boolean enabled;

	SetChooserPullToRefreshTask(FileChooserActivity fca,
						  boolean enabled) {
		activity = fca;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		activity.listView.setPullToRefreshEnabled(enabled);
	}
}
