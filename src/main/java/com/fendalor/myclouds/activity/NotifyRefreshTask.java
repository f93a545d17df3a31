/*
 * Tells the activity's adapter its data changed, then ends the list's pull-to-refresh animation.
 */
package com.fendalor.myclouds.activity;

class NotifyRefreshTask implements Runnable {
	final FileChooserActivity activity;

	NotifyRefreshTask(FileChooserActivity fca) {
		activity = fca;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
		activity.listView.onRefreshComplete();
	}
}
