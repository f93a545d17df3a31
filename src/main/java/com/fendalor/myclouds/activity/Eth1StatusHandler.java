/*
 * Async HTTP handler that parses a JSON reply into status and ip, then, when the request ends,
 * hides MainActivity's progress and passes both values to BridgingWifiActivity.showStatus.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class Eth1StatusHandler extends AsyncHttpResponseHandler {
    final BridgingWifiActivity activity;
    int status;
    String ip;

    Eth1StatusHandler(BridgingWifiActivity activity)
    {
        // Defaults kept when the request fails, the body is not JSON or the keys are missing, so
        // showStatus then receives -1 and an empty ip.
        this.status = -1;
        this.ip = "";
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        String result = new String(responseBody);
        try {
            JSONObject jobj = new JSONObject(result);
            status = jobj.optInt("status", -1);
            ip = jobj.optString("ip", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        com.fendalor.myclouds.log.LogUtil.debug("BridgingWifiActivity", "getEth1Status onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }

    /**
     * The library calls onFinish after both success and failure, so the progress is always hidden
     * and showStatus always runs.
     */
    @Override
    public void onFinish()
    {
        MainActivity.instance.hideProgress();
        activity.showStatus(status, ip);
    }
}
