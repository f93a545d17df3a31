/*
 * Clears the view's selection first, then reloads the current path.
 */
package com.fendalor.myclouds.activity;

class ReloadAndCheckTask implements Runnable {
	final FileBaseView view;

	ReloadAndCheckTask(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void run() {
		view.clearSelection();
		view.reloadCurrentPath();
	}
}
