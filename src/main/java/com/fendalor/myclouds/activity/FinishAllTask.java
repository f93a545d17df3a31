/*
 * Runnable that hides the activity's progress display, then finishes the settings, MoreActivity
 * and MainActivity screens in that order.
 */
package com.fendalor.myclouds.activity;

class FinishAllTask implements Runnable {
    final SettingActivity activity;

    FinishAllTask(SettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.dismissProgress();
        activity.finish();
        MoreActivity.instance.finish();
        MainActivity.instance.finish();
    }
}
