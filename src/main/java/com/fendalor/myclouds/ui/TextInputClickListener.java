/*
 * Positive-button handler for TextInputDialog. It stores the field text as initialText, passes it
 * to the verifier, and calls dismiss when the verifier returns true. It ignores other buttons.
 */
package com.fendalor.myclouds.ui;

import android.content.DialogInterface;

class TextInputClickListener implements DialogInterface.OnClickListener {
    final TextInputDialog dialog;

    TextInputClickListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(DialogInterface dialogInterface, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        dialog.initialText = dialog.inputField.getText().toString();
        if (dialog.verifier.validate(dialog.initialText)) {
            dialog.dismiss();
        }
    }
}
