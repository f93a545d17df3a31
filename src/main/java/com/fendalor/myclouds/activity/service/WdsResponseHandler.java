/*
 * Handles one WDS status request from InfosService. It writes the SSID and connection state into
 * MainActivity.appState and clears the service's busy flag when the request ends.
 */
package com.fendalor.myclouds.activity.service;

import android.util.Log;

import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class WdsResponseHandler extends AsyncHttpResponseHandler {
    final InfosService service;

    WdsResponseHandler(InfosService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        LogUtil.debug("InfosService", "getWDS onStart");
    }

    @Override
    public void onFinish() {
        LogUtil.debug("InfosService", "getWDS onFinish");
        // Runs after success or failure, letting the next poll send a new request.
        service.wdsBusy = false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String response = new String(responseBody);
        Log.d("InfosService", "getWDS onSuccess response" + response);

        try {
            JSONObject jsonObj = new JSONObject(response);

            int status = jsonObj.getInt("status");
            // With status 1, the SSID is null when absent, and connected is true only when
            // NetStatus is 1 (an absent NetStatus counts as 0); any other status clears both
            // values.
            if (status == 1) {
                MainActivity.appState.wdsSsid = jsonObj.optString("SSID", null);
                int wdsOk = jsonObj.optInt("NetStatus", 0);
                MainActivity.appState.wdsConnected = (wdsOk == 1);
            } else {
                MainActivity.appState.wdsSsid = null;
                MainActivity.appState.wdsConnected = false;
            }
        } catch (Exception e) {
            // An unparsable reply leaves the previous SSID and connection state unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                                    byte[] responseBody, Throwable error) {
        LogUtil.debug("InfosService", "getWDS onFailure, statusCode:" +
                statusCode + " "
                + error.getMessage());

        // A failed request clears both values; any exception here is ignored.
        try {
            MainActivity.appState.wdsSsid = null;
            MainActivity.appState.wdsConnected = false;
        } catch (Exception e) {
        }
    }
}
