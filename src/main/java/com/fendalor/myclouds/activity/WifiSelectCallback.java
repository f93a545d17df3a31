/*
 * Passes the network chosen in the Wi-Fi configuration dialog to BridgingWifiActivity's
 * saveAndConnect.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.model.WifiNetwork;
import com.fendalor.myclouds.ui.WifiConfigCallback;

class WifiSelectCallback implements WifiConfigCallback {
    final BridgingWifiActivity activity;

    WifiSelectCallback(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final WifiNetwork selectedItem) {
        activity.saveAndConnect(selectedItem);
    }
}
