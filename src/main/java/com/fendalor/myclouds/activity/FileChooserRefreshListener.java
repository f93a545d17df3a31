/*
 * Connects the chooser's pull-to-refresh gesture to its directory loader, and logs each pull at
 * verbose level before the reload starts.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class FileChooserRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final FileChooserActivity activity;

	FileChooserRefreshListener(FileChooserActivity fca) {
		activity = fca;
	}

	/**
	 * A pull reloads whatever directory currentPath holds at that moment.
	 */
	@Override
	public void onRefresh(
			PullToRefreshBase refreshView) {
		// This uses the same tag as the chooser's item click listener, so both sets of lines can
		// be filtered together.
		LogUtil.verbose("FileChooserActivity",
				">>>>>>>>>> PullToRefresh ..........");
		activity.loadDirectory(activity.currentPath);
	}
}
