/*
 * Pull-to-refresh callback for the backup list. It logs the gesture and reloads the saved tasks;
 * the spinner stops only when onRefreshComplete is called, as SortAndRefreshRunnable does.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final PhotoAlbumActivity activity;

    PullToRefreshListener(PhotoAlbumActivity photoAlbumActivity) {
        super();
        activity = photoAlbumActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        LogUtil.verbose("PhotoAlbumActivity",
                ">>>>>>>>>> PullToRefresh ..........");
        activity.loadSavedTasks();
    }
}
