package com.fendalor.myclouds.activity;

import org.apache.http.Header;

import com.fendalor.myclouds.log.LogUtil;

/**
 * Only logs the outcome; no UI change on success or failure.
 */
class PowerOffHandler extends com.a.a.a.f {
    final MoreActivity activity;

    PowerOffHandler(MoreActivity activity) {
        this.activity = activity;
    }

    // request succeeded
    @Override
    public void a(int statusCode, Header[] headers, byte[] response) {
        LogUtil.debug("MoreActivity", "turnOffPower onSuccess >> " + new String(response));
    }

    // request failed
    @Override
    public void a(int statusCode, Header[] headers, byte[] response, Throwable t) {
        // A null message prints as "null".
        LogUtil.debug("MoreActivity", "turnOffPower onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }
}
