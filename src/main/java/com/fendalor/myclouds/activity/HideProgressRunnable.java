package com.fendalor.myclouds.activity;

class HideProgressRunnable implements Runnable {

    final MainActivity activity;

    HideProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.mainUi != null && activity.mainUi.isShowing()) {
                activity.mainUi.dismiss();
            }
            // Cleared so the next ShowProgressRunnable builds a fresh dialog.
            activity.mainUi = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
