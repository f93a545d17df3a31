package com.fendalor.myclouds.activity;

class DismissProgressRunnable2 implements Runnable {

    final BridgingWifiActivity activity;

    DismissProgressRunnable2(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((this.activity.progressDialog2 != null) && (this.activity.progressDialog2.isShowing())) {
            this.activity.progressDialog2.dismiss();
        }
        this.activity.progressDialog2 = null;
    }
}
