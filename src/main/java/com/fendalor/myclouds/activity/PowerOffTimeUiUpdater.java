/*
 * Runnable that shows the power-off row and sets its label and seek bar to a device value, showing
 * 0 as the not-turn-off text, the same text PowerOffSeekListener previews.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;

class PowerOffTimeUiUpdater implements Runnable {
    final SettingActivity activity;
    final int powerOffValue;

    PowerOffTimeUiUpdater(SettingActivity activity, int powerOffValue) {
        this.activity = activity;
        this.powerOffValue = powerOffValue;
    }

    public void run() {
        activity.findViewById(R.id.power_layout).setVisibility(View.VISIBLE);
        activity.powerView.setText(activity.getString(R.string.setting_power_setting) + ": "
                + (powerOffValue == 0 ? activity.getString(R.string.setting_power_not_turn_off) : powerOffValue));
        activity.powerSeekBar.setProgress(powerOffValue);
    }
}
