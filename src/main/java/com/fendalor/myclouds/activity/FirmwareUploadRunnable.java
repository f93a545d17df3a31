/*
 * Lets MoreActivity.uploadFirmware be passed anywhere a Runnable is expected.
 */
package com.fendalor.myclouds.activity;

class FirmwareUploadRunnable implements Runnable {
    final MoreActivity activity;

    FirmwareUploadRunnable(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadFirmware();
    }
}
