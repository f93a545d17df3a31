/*
 * Runnable that, when run, copies the given list into the pager adapter through setImages, which
 * then notifies the pager.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class ImagePagerUpdateTask implements Runnable {
    final ImagePagerActivity activity;
    final ArrayList list;

    ImagePagerUpdateTask(ImagePagerActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.pagerAdapter.setImages(this.list);
    }
}
