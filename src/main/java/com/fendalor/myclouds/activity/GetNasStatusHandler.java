/*
 * HTTP response handler that reads an integer status from the JSON body and passes it unchanged to
 * the activity's onNasStatusChanged. Request failures are only logged.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class GetNasStatusHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    GetNasStatusHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        String resultStr = new String(result);
        LogUtil.debug("SettingActivity", "getNasStatus onSuccess >> " + resultStr);
        // A body that is not JSON or lacks "status" throws here; the exception is printed and the
        // activity is not notified.
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            activity.onNasStatusChanged(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the HTTP status code and error message only; nothing on screen changes.
     */
    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "getNasStatus onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
