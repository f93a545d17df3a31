/*
 * Runnable that sets the app progress bar and its percent label to one value, so 42 shows as
 * "42%"; it touches views, so it must run on the UI thread.
 */
package com.fendalor.myclouds.activity;

class AppProgressTask implements Runnable {
    final UpgradeActivity activity;
    final int progress;

    AppProgressTask(UpgradeActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }
    
    @Override
    public void run() {
        activity.appProgressBar.setProgress(progress);
        activity.appProgressText.setText(progress + "%");
    }
}
