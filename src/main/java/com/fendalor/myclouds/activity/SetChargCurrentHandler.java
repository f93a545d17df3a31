/*
 * HTTP response handler for setting the charge current: a nonzero JSON status or an unparsable
 * body shows the current-setting-failure toast, while status 0 shows nothing. Request failures,
 * start and finish are only logged, so a network error produces no toast.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SetChargCurrentHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    SetChargCurrentHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LogUtil.debug("SettingActivity", "setChargCurrent onSuccess");
        String result = new String(responseBody);
        try {
            JSONObject jobj = new JSONObject(result);
            int status = jobj.getInt("status");
            // Success is status 0 only; status 1 or -1 both show the toast.
            if (status != 0) {
                AppUtils.showToast(activity, R.string.current_setting_fail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, R.string.current_setting_fail);
        }

    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "setChargCurrent onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }

    public void onStart() {
        LogUtil.debug("SettingActivity", "setChargCurrent onStart");
    }

    public void onFinish() {
        LogUtil.debug("SettingActivity", "setChargCurrent onFinish");
    }
}
