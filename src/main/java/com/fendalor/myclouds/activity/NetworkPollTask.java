/*
 * Waits until the phone is on the hotspot manager's network and then copies firmware to the
 * device.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.wifi.WifiHotspotManager;

class NetworkPollTask implements Runnable {
    final UpgradeActivity activity;

    NetworkPollTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String ssid = FirmwareUtils.getCurrentSsid(activity);
        // While the current SSID is non-empty and differs, it connects to the current SSID and
        // polls again after 3 s; otherwise it copies the firmware and re-enables the positive
        // button.
        if (!ssid.equals("") && !ssid.equals(WifiHotspotManager.getInstance(activity).getSsid())) {
            WifiHotspotManager.getInstance(activity).connectNetwork(ssid);
            activity.handler.postDelayed(this, 3000L);
        } else {
            activity.copyFirmwareToDevice();
            if (activity.positiveButton != null) {
                activity.positiveButton.setEnabled(true);
            }
        }

    }
}
