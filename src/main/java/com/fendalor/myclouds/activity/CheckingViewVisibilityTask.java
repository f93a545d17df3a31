/*
 * Runnable that sets the visibility of the checking view in the upgrade dialog to an Android View
 * visibility constant, such as View.GONE.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

class CheckingViewVisibilityTask implements Runnable {
    final UpgradeActivity activity;
    final int visibility;

    CheckingViewVisibilityTask(UpgradeActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }
    
    @Override
    public void run() {
        activity.dialogView.findViewById(R.id.checking_view).setVisibility(visibility);
    }
}
