/*
 * Rechecks a WifiConfigDialog after each password edit. It recomputes the connect button's state
 * from the current SSID and the trimmed password. It shows the password warning view while the
 * password contains any character from the dialog's invalid set.
 */
package com.fendalor.myclouds.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class PasswordWatcher implements TextWatcher {
    final WifiConfigDialog dialog;
    final Button button;

    PasswordWatcher(WifiConfigDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override public void afterTextChanged(Editable editable) {
        // Trimmed so that leading or trailing spaces neither count toward the length nor trigger
        // the warning.
        String s = editable.toString().trim();
        dialog.updateButtonState(button, dialog.ssidEdit.getText().toString(), s);
        if (WifiConfigDialog.containsInvalidChar(s)) {
            dialog.passwordWarningView.setVisibility(View.VISIBLE);
        } else {
            dialog.passwordWarningView.setVisibility(View.GONE);
        }
    }
}
