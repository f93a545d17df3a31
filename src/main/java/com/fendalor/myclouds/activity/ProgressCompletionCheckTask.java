/*
 * Decides whether every started download has reached 100 and, if so, installs the app update and
 * posts the back task 300 ms later.
 */
package com.fendalor.myclouds.activity;

class ProgressCompletionCheckTask implements Runnable {
    final UpgradeActivity activity;

    ProgressCompletionCheckTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean completed;
        // Only started downloads count: when both started, both need 100, and when neither started
        // the result is false.
        if (activity.firmwareDownloadStarted && activity.appDownloadStarted) {
            completed = activity.firmwareProgressBar.getProgress() == 100
                    && activity.appProgressBar.getProgress() == 100;
        } else if (activity.appDownloadStarted) {
            completed = activity.appProgressBar.getProgress() == 100;
        } else {
            completed = activity.firmwareDownloadStarted && activity.firmwareProgressBar.getProgress() == 100;
        }
        if (completed) {
            activity.handler.postDelayed(activity.backTask, 300L);
            activity.installAppUpdate();
        }
    }
}
