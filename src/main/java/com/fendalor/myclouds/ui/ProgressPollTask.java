/*
 * One polling step for FileProcessDialog. While the dialog is running and its state is not 2, it
 * sends the state as a message code and reschedules itself in 250 ms. Otherwise it removes any
 * pending copy of itself and stops.
 */
package com.fendalor.myclouds.ui;

import android.util.Log;

class ProgressPollTask implements Runnable {
    final FileProcessDialog dialog;

    ProgressPollTask(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void run() {
        Log.i("FileProcessDialog", ">>>>>>>>>>> sendEmptyMessage");
        if (dialog.running && dialog.state != 2) {
            dialog.handler.sendEmptyMessage(dialog.state);
            dialog.handler.postDelayed(dialog.pollTask, 250);
        } else {
            dialog.handler.removeCallbacks(dialog.pollTask);
        }
    }
}
