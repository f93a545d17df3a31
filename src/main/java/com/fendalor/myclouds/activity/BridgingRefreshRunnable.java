/*
 * Runnable that calls checkWds on the held BridgingWifiActivity, so a Handler post can trigger
 * that check later.
 */
package com.fendalor.myclouds.activity;

class BridgingRefreshRunnable implements Runnable {
    final BridgingWifiActivity activity;

    BridgingRefreshRunnable(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.checkWds();
    }
}
