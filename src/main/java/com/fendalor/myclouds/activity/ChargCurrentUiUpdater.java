/*
 * Runnable that shows a charge-current value on the settings screen by finding the seek bar
 * position whose mapped milliamp value equals it.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;

import java.util.Map;

class ChargCurrentUiUpdater implements Runnable {
    final SettingActivity activity;
    final int current;

    ChargCurrentUiUpdater(SettingActivity activity, int current) {
        this.activity = activity;
        this.current = current;
    }

    public void run() {
        // Reverse lookup in chargeCurrents: with an entry 2→1000 and current 1000, key becomes 2
        // and the bar moves to position 2.
        int key = 0;
        boolean find = false;
        for (Map.Entry<Integer, Integer> entry : activity.chargeCurrents.entrySet()) {
            if (entry.getValue() == current) {
                key = entry.getKey();
                find = true;
                break;
            }
        }
        // If no entry matches, the row, label and bar are left unchanged.
        if (find) {
            activity.findViewById(R.id.current_layout).setVisibility(View.VISIBLE);
            activity.currentView.setText(activity.getString(R.string.setting_current_setting) + ": " + current + "mA");
            activity.currentSeekBar.setProgress(key);
        }
    }
}
