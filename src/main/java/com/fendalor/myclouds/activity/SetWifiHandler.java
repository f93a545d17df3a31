/*
 * HTTP response handler for saving the Wi-Fi name and key: JSON status 1 opens the activity's
 * success dialog and any other status shows the modify-failure toast. Whatever the outcome,
 * onFinish hides the progress display.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SetWifiHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    SetWifiHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
        String resultStr = new String(result);
        LogUtil.debug("SettingActivity", "setWifiKeyAndSsid onSuccess >>> " + resultStr);
        try {
            JSONObject jobj = new JSONObject(resultStr);
            int status = jobj.getInt("status");
            // Unlike the other setting handlers here, success is status 1, not 0; status 0 shows
            // the failure toast.
            if (status == 1)
                activity.showSuccessDialog();
            else
                AppUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
        } catch (Exception e) {
            // A body that is not JSON shows neither the dialog nor the toast.
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "setSsid onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }

    public void onFinish() {
        LogUtil.debug("SettingActivity", "setWifiKeyAndSsid onFinish");
        activity.dismissProgress();
    }
}
