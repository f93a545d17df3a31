/*
 * Keeps the image pager's navigation controls in step with the selected page.
 */
package com.fendalor.myclouds.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the gallery button, and each arrow only where there is a page on that side.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity activity;

    PageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.galleryButton.setVisibility(View.VISIBLE);
        activity.leftArrow.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 3 pages, position 2 equals getCount() - 1, so the right arrow hides, and position 0
        // hides the left one. With a single page, both arrows hide.
        activity.rightArrow.setVisibility(position < activity.pagerAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
