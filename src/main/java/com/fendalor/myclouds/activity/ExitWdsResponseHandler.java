package com.fendalor.myclouds.activity;

import org.apache.http.Header;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

class ExitWdsResponseHandler extends AsyncHttpResponseHandler {

    final BridgingWifiActivity activity;
    final ResultCallback callback;
    boolean success;

    ExitWdsResponseHandler(BridgingWifiActivity ac, ResultCallback cb) {
        super();
        this.success = false;
        this.activity = ac;
        this.callback = cb;
    }

    // success callback
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
       this.success = true;
        MainActivity.appState.reset();
        String temp = "exitWDS onSuccess";
        LogUtil.debug("BridgingWifiActivity", temp);
    }

    // failure callback
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
        String temp = "exitWDS onFailure, statusCode:" + statusCode + " " + error.getMessage();
        LogUtil.debug("BridgingWifiActivity", temp);
    }

    // finish callback
    @Override
    public void onFinish() {
        String temp = "exitWDS onFinish";
        LogUtil.debug("BridgingWifiActivity", temp);
        if (this.success) {
            this.activity.refreshStatus();
        }
        if (this.callback != null)
            this.callback.onResult(this.success);
    }
}
