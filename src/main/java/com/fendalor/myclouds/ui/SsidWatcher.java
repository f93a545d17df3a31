/*
 * Rechecks a WifiConfigDialog after each SSID edit. The trimmed SSID and the current password text
 * go to updateButtonState. The SSID warning view is shown only while the trimmed SSID contains a
 * character from the invalid set.
 */
package com.fendalor.myclouds.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class SsidWatcher implements TextWatcher {
    final WifiConfigDialog dialog;
    final Button button;

    SsidWatcher(WifiConfigDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString().trim();
        // The password is passed untrimmed because updateButtonState trims it before counting.
        dialog.updateButtonState(button, s, dialog.passwordEdit.getText().toString());
        if (WifiConfigDialog.containsInvalidChar(s)) {
            dialog.ssidWarningView.setVisibility(View.VISIBLE);
        } else {
            dialog.ssidWarningView.setVisibility(View.GONE);
        }
    }
}
