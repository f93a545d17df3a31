package com.fendalor.myclouds.activity;

class HideProgressRunnable2 implements Runnable {
    final PhotoAlbumActivity activity;

    HideProgressRunnable2(PhotoAlbumActivity photoalbumactivity) {
        super();
        activity = photoalbumactivity;
    }

    public void run() {
        // Pairs with SortAndRefreshRunnable, which later calls c(true).
        activity.setEmptyViewVisible(false);
        activity.listView.setPullToRefreshEnabled(false);
    }
}
