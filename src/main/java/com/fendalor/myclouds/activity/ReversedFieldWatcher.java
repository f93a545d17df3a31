package com.fendalor.myclouds.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Mirror of FieldWatcher: watches the password field, and input is the SSID field. An edit to
 * either field revalidates both trimmed values.
 */
class ReversedFieldWatcher implements TextWatcher {
    final BridgingWifiActivity activity;
    final EditText input;
    final Button button;

    ReversedFieldWatcher(BridgingWifiActivity activity, EditText input, Button button)
    {
        this.activity = activity;
        this.input = input;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String password = s.toString().trim();
        String ssid = input.getText().toString().trim();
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
