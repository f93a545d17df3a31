/*
 * Callback for leaving bridging: it closes the progress, toasts success or failure according to
 * confirmed, reapplies the hotspot when the shared app state has it on, then closes the progress
 * again and finishes the activity.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class ExitResultCallback implements ResultCallback {
    final BridgingWifiActivity activity;

    ExitResultCallback(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed)
    {
        activity.dismissProgress();
        AppUtils.showToast(activity, confirmed ?  R.string.bridging_exit_success : R.string.bridging_exit_fail);

        if (MainActivity.appState.hotspot) {
            activity.applyHotspot();
        }

        activity.dismissProgress();
        activity.finish();
    }
}
