/*
 * Runnable that replaces the grid adapter's image list with the given list on whichever thread
 * runs it.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class ImageGridUpdateTask implements Runnable {
    final ImageGridActivity activity;
    final ArrayList list;

    ImageGridUpdateTask(ImageGridActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.gridAdapter.setImages(this.list);
    }
}
