package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.wifi.WifiHotspotManager;

class WifiConnectRunnable implements Runnable {
    final BridgingWifiActivity activity;

    WifiConnectRunnable(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Wi-Fi is enabled first. The connect attempt is made only when the SSID from
        // FirmwareUtils.getCurrentSsid is not blank.
        WifiHotspotManager.getInstance(activity).enableWifi();
        String ssid = FirmwareUtils.getCurrentSsid(activity);
        if (ssid.trim().length() > 0) {
            WifiHotspotManager.getInstance(activity).connectNetwork(ssid);
        }
    }
}
