/*
 * Lets a switch on the settings screen control whether the password field can be edited.
 */
package com.fendalor.myclouds.activity;

import android.widget.CompoundButton;

class PasswordSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PasswordSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the new checked state straight to setPasswordEditable.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.setPasswordEditable(isChecked);
    }
}
