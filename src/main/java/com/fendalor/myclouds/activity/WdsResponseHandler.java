/*
 * Async HTTP handler that stores the WDS bridge state in the shared MainActivity.appState and then
 * schedules the activity's next check. A reply with status 1 sets wdsSsid from SSID and
 * wdsConnected from NetStatus; any other status, or a failed request, clears both. onFinish posts
 * checkRunnable after 5 seconds, so polling continues as long as that runnable issues another
 * request.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class WdsResponseHandler extends AsyncHttpResponseHandler {
    final BridgingWifiActivity activity;

    WdsResponseHandler(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        String result = new String(responseBody);
        com.fendalor.myclouds.log.LogUtil.debug("BridgingWifiActivity", "getWDS onSuccess response" + result);
        try {
            JSONObject jobj = new JSONObject(result);
            // getInt throws when status is missing or not a number, and the catch then leaves the
            // earlier values in place.
            if (jobj.getInt("status") == 1) {
                // A missing SSID leaves wdsSsid null, and a missing NetStatus reads as 0, which
                // means not connected.
                MainActivity.appState.wdsSsid = jobj.optString("SSID", null);
                int netStatus = jobj.optInt("NetStatus", 0);
                MainActivity.appState.wdsConnected = (netStatus == 1);
            }
            else {
                MainActivity.appState.wdsSsid = null;
                MainActivity.appState.wdsConnected = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        com.fendalor.myclouds.log.LogUtil.debug("BridgingWifiActivity", "getWDS onFailure, statusCode:" + statusCode + " " + error.getMessage());
        try {
            MainActivity.appState.wdsSsid = null;
            MainActivity.appState.wdsConnected = false;
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onFinish()
    {
        com.fendalor.myclouds.log.LogUtil.debug("BridgingWifiActivity", "getWDS onFinish");
        // The library calls onFinish after both success and failure, so the next check is
        // scheduled whatever the outcome.
        activity.handler.postDelayed(activity.checkRunnable, 5000);
    }
}
