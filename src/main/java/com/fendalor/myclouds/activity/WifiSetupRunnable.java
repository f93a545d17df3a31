/*
 * Restores normal Wi-Fi after bridging. If the phone's hotspot is on, it calls startHotspotWithKey
 * with the hotspot's SSID and false, waits a second, enables Wi-Fi and rejoins the stored network.
 * It then resets GlobalConsts, clears the hotspot flag and refreshes the SMB page. Otherwise it
 * only enables Wi-Fi and rejoins.
 */
package com.fendalor.myclouds.activity;

import android.net.wifi.WifiConfiguration;

import com.fendalor.myclouds.util.ThreadUtil;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

class WifiSetupRunnable implements Runnable {
    final BridgingWifiActivity activity;

    WifiSetupRunnable(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (WifiHotspotManager.getInstance(MainActivity.instance).isWifiApEnabled()) {
            WifiConfiguration config = WifiHotspotManager.getInstance(MainActivity.instance).getHotspotConfig();
            String ssid = "";
            // A null hotspot config leaves the SSID empty.
            if (config != null)
                ssid = config.SSID;
            WifiHotspotManager.getInstance(MainActivity.instance).startHotspotWithKey(ssid, "", false);
            ThreadUtil.pause(1000L);
            WifiHotspotManager.getInstance(MainActivity.instance).enableWifi();
            String ssidStored = FirmwareUtils.getCurrentSsid(MainActivity.instance);
            // A blank stored SSID skips reconnecting, so Wi-Fi is left on without a chosen
            // network.
            if (ssidStored.trim().length() > 0) {
                WifiHotspotManager.getInstance(MainActivity.instance).connectNetwork(ssidStored);
            }
            GlobalConsts.initDefault();
            MainActivity.appState.hotspot = false;
            TabPageFragment page = MainActivity.instance.getSmbPage();
            // The SMB page may not exist yet, so it is refreshed only when present.
            if (page != null)
                page.refresh();
        } else {
            WifiHotspotManager.getInstance(MainActivity.instance).enableWifi();
            String ssid = FirmwareUtils.getCurrentSsid(MainActivity.instance);
            if (ssid.trim().length() > 0)
                WifiHotspotManager.getInstance(MainActivity.instance).connectNetwork(ssid);
        }
    }
}
