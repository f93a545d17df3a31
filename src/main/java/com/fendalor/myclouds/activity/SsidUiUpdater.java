/*
 * Runnable that fills the SSID field from WifiConfig, calls loadWifiKey, enables the password
 * switch and SSID field, and applies the stored security mode.
 */
package com.fendalor.myclouds.activity;

class SsidUiUpdater implements Runnable {
    final SettingActivity activity;

    SsidUiUpdater(SettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.ssidEdit.setText(activity.wifiConfig.ssid);
        activity.loadWifiKey();
        activity.passSwitch.setEnabled(true);
        activity.ssidEdit.setEnabled(true);
        activity.setSecurity(activity.wifiConfig.secMode);
    }
}
