/*
 * Radio button listener that sets the activity's security mode to "WEP" when checked; the matching
 * uncheck event does nothing.
 */
package com.fendalor.myclouds.activity;

import android.widget.CompoundButton;

class WepCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    WepCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            activity.setSecurity("WEP");
    }
}
