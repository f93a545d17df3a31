/*
 * Handles the pager's buttons. One of them opens a grid of the same images by passing an
 * OpenImageGridTask to MainActivity.instance.execute. The left and right buttons move the pager
 * one page with arrowScroll, which does nothing at either end.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;

class ImagePagerClickListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    ImagePagerClickListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagepage_showpb:
                MainActivity.instance.execute(new OpenImageGridTask(this));
                return;
            case R.id.imagepage_left:
                // Clicks on other view ids are ignored.
                this.activity.viewPager.arrowScroll(View.FOCUS_LEFT);
                return;
            case R.id.imagepage_right:
                this.activity.viewPager.arrowScroll(View.FOCUS_RIGHT);
                return;
            default:
                return;
        }
    }
}
