/*
 * Waits for scrolling to settle by comparing scrollY with the last value seen, sending a message
 * through MyScrollView.touchHandler every 5 ms while it still changes. Once scrolling is steady,
 * it loads the next page if the viewport bottom reaches the child's height and no loads are
 * pending. It then refreshes the images.
 */
package com.fendalor.myclouds.ui;

import android.os.Handler;
import android.os.Message;

final class ScrollPositionHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        MyScrollView scrollView = (MyScrollView) msg.obj;
        int scrollY = scrollView.getScrollY();
        if (scrollY == MyScrollView.lastScrollY) {
            if (scrollY + MyScrollView.viewportHeight >= MyScrollView.firstChildView.getHeight()
                    && MyScrollView.loadingTasks.isEmpty()) {
                scrollView.loadNextPage();
            }
            scrollView.refreshImages();
        } else {
            MyScrollView.lastScrollY = scrollY;
            Message newMsg = new Message();
            newMsg.obj = scrollView;
            MyScrollView.touchHandler.sendMessageDelayed(newMsg, 5);
        }
    }
}
