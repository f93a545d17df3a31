/*
 * Switch listener that opens the activity's close confirmation only when the switch becomes
 * checked; unchecking does nothing here.
 */
package com.fendalor.myclouds.activity;

import android.widget.CompoundButton;

class CloseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    CloseSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            activity.showCloseConfirm();
    }
}
