/*
 * HTTP response handler for the auto power-off query: when the JSON status is 0 it stores
 * AutoPowerOffTime in the activity's powerIndex and tells the activity. Request failures are only
 * logged.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class GetPowerOffTimeHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    GetPowerOffTimeHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        String resultStr = new String(result);
        LogUtil.debug("SettingActivity", "getAutoPowerOffTime onSuccess >> " + resultStr);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            // Any nonzero status leaves powerIndex unchanged and sends no update.
            if (status == 0) {
                // powerIndex is stored before notifying, so PowerOffSeekListener's comparison
                // against it sees the device's value.
                activity.powerIndex = jobj.getInt("AutoPowerOffTime");
                activity.onPowerChanged(activity.powerIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "getAutoPowerOffTime onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
