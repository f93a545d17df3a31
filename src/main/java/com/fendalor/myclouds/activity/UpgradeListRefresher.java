/*
 * Runnable that puts UpgradeActivity's currentWifi back into wifiList and then tells wifiAdapter
 * to redraw.
 */
package com.fendalor.myclouds.activity;

class UpgradeListRefresher implements Runnable {
    final UpgradeActivity activity;

    UpgradeListRefresher(UpgradeActivity upgradeActivity) {
        super();
        activity = upgradeActivity;
    }

    public void run() {
        if (activity.currentWifi != null && activity.wifiList != null) {
            int index = activity.wifiList.indexOf(activity.currentWifi);
            // indexOf matches by equals, so the equal entry is replaced by currentWifi. If no
            // entry matches, the list is left as it is, but the adapter is still notified.
            if (index != -1)
                activity.wifiList.set(index, activity.currentWifi);
            activity.wifiAdapter.notifyDataSetChanged();
        }
    }
}
