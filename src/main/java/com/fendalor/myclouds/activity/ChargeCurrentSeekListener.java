package com.fendalor.myclouds.activity;

import android.widget.SeekBar;

import com.wltx.mycloudclient.R;

class ChargeCurrentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;

    ChargeCurrentSeekListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; progress set from code leaves it alone.
        if (fromUser) {
            activity.currentView.setText(activity.getString(R.string.setting_current_setting) + ": "
                    + activity.powerLevels.get(progress) + "mA");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // powerLevels maps the bar position to a milliamp value. A position with no entry sends
        // nothing, and a value equal to currentIndex is not sent again.
        Integer milliamps = activity.powerLevels.get(seekBar.getProgress());
        if (milliamps != null) {
            if (activity.currentIndex != milliamps)
                activity.setPowerLevel(milliamps);
        }
    }
}
