/*
 * Runnable that reveals the NAS settings row and sets both nasChecked and the NAS switch from a
 * status code, where 1 means on and any other value off.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;

class NasLayoutUpdater implements Runnable {
    final SettingActivity activity;
    final int nasStatus;

    NasLayoutUpdater(SettingActivity activity, int nasStatus) {
        this.activity = activity;
        this.nasStatus = nasStatus;
    }

    public void run() {
        activity.findViewById(R.id.nas_layout).setVisibility(View.VISIBLE);
        activity.nasChecked = (nasStatus == 1);
        activity.nasSwitch.setChecked(activity.nasChecked);
    }
}
