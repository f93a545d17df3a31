package com.fendalor.myclouds.activity;

class UpgradeListRefresher implements Runnable {
    final UpgradeActivity activity;

    UpgradeListRefresher(UpgradeActivity upgradeactivity) {
        super();
        activity = upgradeactivity;
    }

    public void run() {
        if (activity.currentWifi != null && activity.wifiList != null) {
            int i = activity.wifiList.indexOf(activity.currentWifi);
            if (i != -1)
                activity.wifiList.set(i, activity.currentWifi);
            activity.wifiAdapter.notifyDataSetChanged();
        }
    }
}
