package com.fendalor.myclouds.activity;

/**
 * Removes the history entry for one path from the view's history store.
 */
class RemoveFileTask implements Runnable {
	final FileBaseView view;
	final String path;

	RemoveFileTask(FileBaseView fbv, String p) {
		view = fbv;
		path = p;
	}

	@Override
	public void run() {
		view.historyStore.deleteByDevice(path);
	}
}
