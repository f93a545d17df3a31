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
                    + activity.chargeCurrents.get(progress) + "mA");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // chargeCurrents maps the bar position to a milliamp value. A position with no entry sends
        // nothing, and a value equal to chargeCurrent is not sent again.
        Integer milliamps = activity.chargeCurrents.get(seekBar.getProgress());
        if (milliamps != null) {
            if (activity.chargeCurrent != milliamps)
                activity.setChargeCurrent(milliamps);
        }
    }
}
