package com.fendalor.myclouds.activity;

/**
 * Hands the stored refreshing flag to the chooser's list view when run.
 */
class SetRefreshingFileTask implements Runnable {
	final FileChooserActivity activity;
	final boolean refreshing;

	SetRefreshingFileTask(FileChooserActivity fca,
						  boolean need) {
		activity = fca;
		refreshing = need;
	}

	@Override
	public void run() {
		activity.listView.setPullToRefreshEnabled(refreshing);
	}
}
