/*
 * Pushes one firmware progress value to the upgrade activity's progress bar and percentage label.
 */
package com.fendalor.myclouds.activity;

class FirmwareProgressTask implements Runnable {
    final UpgradeActivity activity;
    final int progress;

    FirmwareProgressTask(UpgradeActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.firmwareProgressBar.setProgress(progress);
        // A progress of 42 shows as "42%".
        activity.firmwareProgressText.setText(progress + "%");
    }
}
