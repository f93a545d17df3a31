package com.fendalor.myclouds.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Mirror of SsidFieldWatcher: watches the password field, and ssidInput is the SSID field. An edit
 * to either field revalidates both trimmed values.
 */
class PasswordFieldWatcher implements TextWatcher {
    final BridgingWifiActivity activity;
    final EditText ssidInput;
    final Button button;

    PasswordFieldWatcher(BridgingWifiActivity activity, EditText ssidInput, Button button)
    {
        this.activity = activity;
        this.ssidInput = ssidInput;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String password = s.toString().trim();
        String ssid = ssidInput.getText().toString().trim();
        activity.validateHotspotInput(ssid, password, button);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
