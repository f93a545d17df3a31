/*
 * Handles the HTTP reply to the firmware upgrade request. onStart shows a start message and
 * onSuccess parses the JSON body and keeps its status. onFinish, which the library calls after
 * success or failure, turns that status into a toast or exit and then tells the activity the
 * upgrade is over.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class FirmwareUpgradeResponseHandler extends AsyncHttpResponseHandler {
    final UpgradeActivity activity;
    /**
     * Stays 0 unless a successful reply carries a status, so failed requests and bad JSON end in
     * the default error toast.
     */
    int status;

    FirmwareUpgradeResponseHandler(UpgradeActivity activity) {
        this.status = 0;
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        LogUtil.debug("UpgradeActivity", "upFirmWare onSuccess response" + response);
        try {
            JSONObject json = new JSONObject(response);
            // A missing status key also yields 0.
            status = json.optInt("status", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.debug("UpgradeActivity", "upFirmWare onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showMessage(activity.getString(R.string.upgrade_firmware_start));
        LogUtil.debug("UpgradeActivity", "upFirmWare onStart");
    }

    @Override
    public void onFinish() {
        switch (status) {
            // Both positive codes delete the downloaded firmware; 1 also shows a toast, while 2
            // exits the screen instead.
            case 1:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_version);
                activity.deleteFirmware();
                break;
            case 2:
                activity.deleteFirmware();
                activity.onExit();
                break;
            // Negative codes only show their matching toast and keep the firmware.
            case -1:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_package);
                break;
            case -2:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_package_error);
                break;
            case -3:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_check);
                break;
            default:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_error);
                break;
        }
        // Runs for every status, including the default.
        activity.onUpgradeFinished();
    }
}
