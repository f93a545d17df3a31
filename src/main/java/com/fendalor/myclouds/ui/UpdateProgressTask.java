/*
 * Runnable that redraws FileProcessDialog progress once. complete posts it after setting the
 * downloaded size to the total.
 */
package com.fendalor.myclouds.ui;

class UpdateProgressTask implements Runnable {
    final FileProcessDialog dialog;

    UpdateProgressTask(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void run() {
        dialog.updateProgress();
    }
}
