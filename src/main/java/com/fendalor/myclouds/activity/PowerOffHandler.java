/*
 * Response handler for MoreActivity's power-off request that only logs the reply body or the
 * failure status and message; it changes no state and shows nothing to the user.
 */
package com.fendalor.myclouds.activity;

import org.apache.http.Header;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

class PowerOffHandler extends AsyncHttpResponseHandler {
    final MoreActivity activity;

    PowerOffHandler(MoreActivity activity) {
        this.activity = activity;
    }

    // request succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        LogUtil.debug("MoreActivity", "turnOffPower onSuccess >> " + new String(response));
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {
        LogUtil.debug("MoreActivity", "turnOffPower onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }
}
