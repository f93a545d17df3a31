/*
 * Timer task that calls advanceAnimation on its StorageSpaceBar each time the timer fires, on the
 * timer's thread.
 */
package com.fendalor.myclouds.ui;

import java.util.TimerTask;

class StorageRefreshTask extends TimerTask {
    final StorageSpaceBar spaceBar;

    StorageRefreshTask(StorageSpaceBar spaceBar) {
        super();
        this.spaceBar = spaceBar;
    }

    @Override public void run() {
        spaceBar.advanceAnimation();
    }
}
