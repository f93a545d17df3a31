/*
 * HTTP response handler that, when the JSON status is 0, stores the ssid field in the activity's
 * WifiConfig and calls onWifiChanged. Parse errors are printed and request failures are logged,
 * with no update in either case.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class GetSsidHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    GetSsidHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        LogUtil.debug("SettingActivity", "getSsid onSuccess");
        String resultStr = new String(result);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            // With status 0 but no ssid key, getString throws, so neither the field nor the screen
            // changes.
            if (status == 0) {
                activity.wifiConfig.ssid = jobj.getString("ssid");
                activity.onWifiChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "getSsid onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }
}
