package com.fendalor.myclouds.ui;

import com.fendalor.myclouds.model.WifiNetwork;

/**
 * Receives the entry after its password and wepKeyIndex fields are updated.
 */
public interface WifiConfigCallback {
    public void onConfirm(WifiNetwork item);
}
