/*
 * Hides MoreActivity's progress, then finishes MoreActivity and the static MainActivity.instance.
 */
package com.fendalor.myclouds.activity;

class MoreExitRunnable implements Runnable {
    final MoreActivity activity;

    MoreExitRunnable(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        activity.finish();
        MainActivity.instance.finish();
    }
}
