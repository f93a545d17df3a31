/*
 * HTTP response handler for saving the auto power-off time that reports rejection through a toast.
 * Status 0 counts as success and shows nothing; any other status, or a body that is not JSON or
 * lacks "status", shows the power-setting-failure toast.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SetPowerOffTimeHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    SetPowerOffTimeHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        LogUtil.debug("SettingActivity", "setAutoPowerOffTime onSuccess");
        String resultStr = new String(result);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            if (status != 0) {
                AppUtils.showToast(activity, R.string.power_setting_fail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, R.string.power_setting_fail);
        }

    }

    /**
     * Network or HTTP failures are only logged; the user sees no toast and powerIndex is not
     * touched here.
     */
    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "setAutoPowerOffTime onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
