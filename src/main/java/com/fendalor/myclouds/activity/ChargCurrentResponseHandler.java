package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ChargCurrentResponseHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    ChargCurrentResponseHandler(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads "chargval" from the JSON body into chargeCurrent, then notifies the activity. If the
     * body is not JSON or has no such key, the exception is only printed and chargeCurrent keeps
     * its old value.
     */
    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        String resultStr = new String(result);
        LogUtil.debug("SettingActivity", "getChargCurrent onSuccess: " + resultStr);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            activity.chargeCurrent = jobj.getInt("chargval");
            activity.onCurrentChanged(activity.chargeCurrent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "getChargCurrent onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
