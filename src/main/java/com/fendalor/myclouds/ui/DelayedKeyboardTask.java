/*
 * Timer task that opens the soft keyboard for a TextInputDialog's input field. TextInputDialog
 * schedules it 300 ms after onCreate, and it runs on the timer's thread.
 */
package com.fendalor.myclouds.ui;

import com.fendalor.myclouds.util.AppUtils;

import java.util.TimerTask;

class DelayedKeyboardTask extends TimerTask {
    final TextInputDialog dialog;

    DelayedKeyboardTask(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void run() {
        AppUtils.showKeyboard(dialog.context, dialog.inputField);
    }
}
