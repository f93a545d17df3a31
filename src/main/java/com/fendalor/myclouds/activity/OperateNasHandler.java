/*
 * HTTP response handler for a NAS operation request that only writes to the debug log: success
 * ignores the body, and failure records the status code and error message. It changes no activity
 * state and shows no message.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;

class OperateNasHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    OperateNasHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        LogUtil.debug("SettingActivity", "operationNAS onSuccess");
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "operationNAS onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
