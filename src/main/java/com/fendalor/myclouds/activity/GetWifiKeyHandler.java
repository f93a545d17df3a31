/*
 * HTTP response handler that, when the JSON status is 0, fills the WifiConfig key and security
 * mode and calls onSettingsChanged. Other statuses, parse errors and request failures leave
 * WifiConfig untouched.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class GetWifiKeyHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    GetWifiKeyHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        LogUtil.debug("SettingActivity", "getWifiKey onSuccess");
        String resultStr = new String(result);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            if (status == 0) {
                // Missing fields default to empty strings; the key is trimmed, so a key of only
                // spaces becomes empty.
                activity.wifiConfig.wifiKey = jobj.optString("wifikey", "").trim();
                activity.wifiConfig.secMode = jobj.optString("secmode", "");
                // secMode is narrowed to two values: exactly "WPA" stays, and anything else, such
                // as "wpa" or an empty string, becomes "WEP".
                if (!activity.wifiConfig.secMode.equals("WPA"))
                    activity.wifiConfig.secMode = "WEP";
                activity.onSettingsChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "getWifiKey onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
