/*
 * HTTP response handler for the power-off request that only writes to the debug log: the response
 * body on success, the status code and error message on failure. It changes no activity state.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;

class TurnOffPowerHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    TurnOffPowerHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String result = new String(responseBody);
        LogUtil.debug("SettingActivity", "turnOffPower onSuccess >> " + result);
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "turnOffPower onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
