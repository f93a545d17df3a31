package com.fendalor.myclouds.activity;

/**
 * Removes every history entry of one device from the view's history store.
 */
class ClearHistoryTask implements Runnable {
	final FileBaseView view;
	final String device;

	ClearHistoryTask(FileBaseView fbv, String d) {
		view = fbv;
		device = d;
	}

	@Override
	public void run() {
		view.historyStore.deleteByDevice(device);
	}
}
