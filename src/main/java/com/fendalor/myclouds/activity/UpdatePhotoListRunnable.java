/*
 * Replaces the activity's album items in place with a new list. It hides the loading view, shows
 * the empty view only when the list is empty, then hands off to sortAndRefreshList.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import java.util.ArrayList;

class UpdatePhotoListRunnable implements Runnable {
    final PhotoAlbumActivity activity;
    final ArrayList items;

    UpdatePhotoListRunnable(PhotoAlbumActivity photoAlbumActivity,
                            ArrayList items) {
        super();
        activity = photoAlbumActivity;
        this.items = items;
    }

    public void run() {
        try {
            activity.progressView.setVisibility(View.GONE);
            activity.albumItems.clear();
            activity.albumItems.addAll(items);
            activity.setEmptyViewVisible(items.size() == 0);
            activity.sortAndRefreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
