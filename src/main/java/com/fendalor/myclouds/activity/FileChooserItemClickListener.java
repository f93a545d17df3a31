/*
 * Item click listener for the file chooser list. It logs the clicked position and forwards the
 * click to the activity's onFileItemClick.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendalor.myclouds.log.LogUtil;

class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
	final FileChooserActivity activity;

	FileChooserItemClickListener(FileChooserActivity fca) {
		activity = fca;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		LogUtil.verbose("FileChooserActivity", "OnItemClickListener:"
				+ position);
		// For a PullToRefreshListView the position is reduced by one before being passed on, so a
		// click at 3 is handled as 2. Any other list passes it unchanged.
		if (activity.listView instanceof PullToRefreshListView) {
			activity.onFileItemClick(parent, view, position - 1, id);
		} else {
			activity.onFileItemClick(parent, view, position, id);
		}
	}
}
