/*
 * Puts the photo album list into its loading state: the empty view is hidden and pull-to-refresh
 * is switched off.
 */
package com.fendalor.myclouds.activity;

class PhotoAlbumLoadingRunnable implements Runnable {
    final PhotoAlbumActivity activity;

    PhotoAlbumLoadingRunnable(PhotoAlbumActivity photoAlbumActivity) {
        super();
        activity = photoAlbumActivity;
    }

    public void run() {
        // Pairs with SortAndRefreshRunnable, which later calls setPullToRefreshEnabled(true).
        activity.setEmptyViewVisible(false);
        activity.listView.setPullToRefreshEnabled(false);
    }
}
