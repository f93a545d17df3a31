/*
 * Sorts albumItems in natural order, tells the adapter the data changed, re-enables
 * pull-to-refresh and ends the running refresh animation.
 */
package com.fendalor.myclouds.activity;

import java.util.Collections;

class SortAndRefreshRunnable implements Runnable {
    final PhotoAlbumActivity activity;

    SortAndRefreshRunnable(PhotoAlbumActivity photoAlbumActivity) {
        super();
        activity = photoAlbumActivity;
    }

    public void run() {
        // Collections.sort needs the items to be mutually Comparable, or it throws.
        Collections.sort(activity.albumItems);
        activity.adapter.notifyDataSetChanged();
        activity.listView.setPullToRefreshEnabled(true);
        activity.listView.onRefreshComplete();
    }
}
