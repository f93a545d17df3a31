/*
 * Switches the password field between shown and masked text when a checkbox changes, then moves
 * the cursor to the end of the field.
 */
package com.fendalor.myclouds.activity;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fendalor.myclouds.util.AppUtils;

class PasswordVisibilityListener  implements CompoundButton.OnCheckedChangeListener {
    final BridgingWifiActivity activity;
    final EditText passwordInput;

    PasswordVisibilityListener(BridgingWifiActivity activity, EditText passwordInput)
    {
        this.activity = activity;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        // Checked selects the visible-password variation; unchecked restores the text class with
        // the password variation, which masks the characters.
        passwordInput.setInputType(checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AppUtils.moveCursorToEnd(passwordInput);
    }
}
