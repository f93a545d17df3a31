package com.fendalor.myclouds.activity;

import android.widget.CompoundButton;

class ActivityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    ActivityToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the new checked state straight to setPasswordEditable.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        activity.setPasswordEditable(flag);
    }
}
