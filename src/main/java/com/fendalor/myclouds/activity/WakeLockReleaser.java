/*
 * Releases MainActivity's wake lock if one is held and clears the field, so a second run does
 * nothing.
 */
package com.fendalor.myclouds.activity;

class WakeLockReleaser implements Runnable {

    final MainActivity activity;

    WakeLockReleaser(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.wakeLock) {
            activity.wakeLock.release();
        }
        activity.wakeLock = null;
    }
}
