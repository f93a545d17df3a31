package com.fendalor.myclouds.activity;

class ProgressCompletionCheckTask implements Runnable {
    final UpgradeActivity activity;

    ProgressCompletionCheckTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean completed;
        if (activity.dialogShown && activity.upgradeStarted) {
            completed = activity.downloadBar.getProgress() == 100
                    && activity.progressBar.getProgress() == 100;
        } else if (activity.upgradeStarted) {
            completed = activity.progressBar.getProgress() == 100;
        } else {
            completed = activity.dialogShown && activity.downloadBar.getProgress() == 100;
        }
        if (completed) {
            activity.handler.postDelayed(activity.backTask, 300L);
            activity.installAppUpdate();
        }
    }
}
