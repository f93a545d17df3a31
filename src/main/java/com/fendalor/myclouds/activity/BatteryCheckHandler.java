/*
 * Reads a battery-status reply for MainActivity and raises a low-battery warning. The JSON must
 * carry status 0 and a comma-separated bat field whose first item is the level as an integer
 * percent; otherwise the handler returns quietly.
 */
package com.fendalor.myclouds.activity;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

class BatteryCheckHandler extends AsyncHttpResponseHandler {

    final MainActivity activity;

    BatteryCheckHandler(MainActivity activity) {
        this.activity = activity;
    }

    // request succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String body = new String(response);
        LogUtil.debug("MainActivity", "onSuccess response" + body);
        String[] parts = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            int result = jsonObject.getInt("status");
            if (0 != result) {
                return;
            }
            parts = jsonObject.getString("bat").split(",");
            if (parts.length <= 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // For example bat "20,..." gives 20, then 0.20, formatted by ##% as 20%; a level of 0
            // or above 25 does nothing, and a non-numeric first item is silently ignored.
            int value = new Integer(parts[0]).intValue();
            double percent = value / 100.0;
            if (percent > 0 && percent <= 0.25) {
                DecimalFormat formatter = new DecimalFormat("##%");
                activity.batteryWarned = true;
                activity.postBatteryWarning(formatter.format(percent));
            }
        } catch (Exception e) {
        }
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {
        LogUtil.debug("MainActivity", "onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }
}
