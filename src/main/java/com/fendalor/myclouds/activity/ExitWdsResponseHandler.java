/*
 * Async HTTP handler for the request that takes the device out of WDS bridging. Success resets the
 * shared app state. onFinish, which the library calls after either outcome, restores the phone's
 * Wi-Fi only on success and then reports the result to an optional callback.
 */
package com.fendalor.myclouds.activity;

import org.apache.http.Header;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

class ExitWdsResponseHandler extends AsyncHttpResponseHandler {

    final BridgingWifiActivity activity;
    final ResultCallback callback;
    /**
     * Set only in onSuccess, so an HTTP failure reports false.
     */
    boolean success;

    ExitWdsResponseHandler(BridgingWifiActivity activity, ResultCallback callback) {
        super();
        this.success = false;
        this.activity = activity;
        this.callback = callback;
    }

    // success callback
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
       this.success = true;
        MainActivity.appState.reset();
        LogUtil.debug("BridgingWifiActivity", "exitWDS onSuccess");
    }

    // failure callback
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
        LogUtil.debug("BridgingWifiActivity", "exitWDS onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }

    // finish callback
    @Override
    public void onFinish() {
        LogUtil.debug("BridgingWifiActivity", "exitWDS onFinish");
        if (this.success) {
            this.activity.restoreWifi();
        }
        // A null callback is accepted; the result then only drives the Wi-Fi restore.
        if (this.callback != null)
            this.callback.onResult(this.success);
    }
}
