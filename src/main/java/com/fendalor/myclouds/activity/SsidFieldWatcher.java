package com.fendalor.myclouds.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Watches the SSID field; passwordInput is the password field. Every edit revalidates the trimmed
 * pair and updates the enabled state of button.
 */
class SsidFieldWatcher implements TextWatcher {
    final BridgingWifiActivity activity;
    final EditText passwordInput;
    final Button button;

    SsidFieldWatcher(BridgingWifiActivity activity, EditText passwordInput, Button button)
    {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String ssid = s.toString().trim();
        String password = passwordInput.getText().toString().trim();
        activity.validateHotspotInput(ssid, password, button);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
}
