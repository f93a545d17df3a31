/*
 * Seek bar listener for auto power-off: while the user drags it previews the value in powerView,
 * and on release it sends the position if it differs from powerIndex.
 */
package com.fendalor.myclouds.activity;

import android.widget.SeekBar;

import com.wltx.mycloudclient.R;

class PowerOffSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;

    PowerOffSeekListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Position 0 shows the not-turn-off text; any other position shows the number, so 30
            // appends ": 30".
            activity.powerView.setText(activity.getString(R.string.setting_power_setting) + ": "
                    + (progress == 0 ? activity.getString(R.string.setting_power_not_turn_off) : progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Releasing on the device's current value sends no request.
        if (progress != activity.powerIndex)
            activity.setPowerOffTime(progress);
    }
}
