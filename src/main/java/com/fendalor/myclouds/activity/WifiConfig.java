/*
 * Mutable holder for the SSID, Wi-Fi key and security mode that the response handlers fill.
 */
package com.fendalor.myclouds.activity;

class WifiConfig {
    final SettingActivity activity;
    String ssid;
    String wifiKey;
    String secMode;

    WifiConfig(SettingActivity activity) {
        this.activity = activity;
    }
}
