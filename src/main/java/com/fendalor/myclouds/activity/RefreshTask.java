/*
 * Ends a load by notifying of file changes, hiding progress and showing the empty view only when
 * no files remain. It then re-enables pull-to-refresh and the view.
 */
package com.fendalor.myclouds.activity;

class RefreshTask implements Runnable {
	final FileBaseView view;

	RefreshTask(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void run() {
		view.notifyFilesChanged();
		view.setProgressVisible(false);
		view.setEmptyVisible(view.files.size() == 0);
		view.postPullToRefreshEnabled(true);
		view.setEnabled(true);
	}
}
