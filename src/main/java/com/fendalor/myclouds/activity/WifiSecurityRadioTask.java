/*
 * Runnable that checks the radio button matching the stored security mode and turns on the
 * password switch when a non-blank key is stored.
 */
package com.fendalor.myclouds.activity;

import android.widget.RadioButton;

import com.wltx.mycloudclient.R;

class WifiSecurityRadioTask implements Runnable {
    final SettingActivity activity;

    WifiSecurityRadioTask(SettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.wifiConfig.secMode.equals("WEP"))
            ((RadioButton) activity.findViewById(R.id.radioWep)).setChecked(true);
        else {
            // Any mode other than "WEP" is rewritten as "WPA", so the stored mode matches the
            // checked button.
            activity.wifiConfig.secMode = "WPA";
            ((RadioButton) activity.findViewById(R.id.radioWpa)).setChecked(true);
        }
        if (activity.wifiConfig.wifiKey.trim().length() >= 1)
            activity.passSwitch.setChecked(true);
    }
}
