/*
 * Tracks a firmware upgrade request for MoreActivity and reports its outcome. onSuccess only
 * records the status code from the JSON reply; onFinish, which runs after success or failure,
 * turns that code into a toast, a firmware deletion or an exit tip, then hides the progress.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

import org.apache.http.Header;
import org.json.JSONObject;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

class FirmwareUpgradeHandler extends AsyncHttpResponseHandler {
    /**
     * Starts at 0 and stays 0 when the request fails, which leads to the generic error toast.
     */
    int status;
    final MoreActivity activity;

    FirmwareUpgradeHandler(MoreActivity activity) {
        this.status = 0;
        this.activity = activity;
    }

    // request succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] response) {
        String s = new String(response);
        LogUtil.debug("MoreActivity", "upFirmWare onSuccess response" + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt yields 0 when status is missing or not numeric, giving the same generic error
            // as a failed request.
            this.status = jsonObject.optInt("status", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] response, Throwable t) {
        LogUtil.debug("MoreActivity", "upFirmWare onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }

    // request started
    @Override
    public void onStart() {
        // The progress shown here is hidden in onFinish() on every outcome.
        super.onStart();
        activity.showProgress(activity.getString(R.string.upgrade_firmware_start));
        LogUtil.debug("MoreActivity", "upFirmWare onStart");
    }

    // request finished
    @Override
    public void onFinish() {
        // Codes -3 to -1 only show a toast; any code other than -3, -2, -1, 1 or 2, including the
        // initial 0, shows upgrade_firmware_message_error.
        switch (this.status) {
            case -3: {//校验文件失败
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_check);
                break;
            }
            case -2: {//固件包解压不完整
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_package_error);
                break;
            }
            case -1: {//升级包文件错误
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_package);
                break;
            }
            // 1 and 2 both call deleteFirmware; 2 shows an exit tip instead of a toast.
            case 1: {//固件版本不匹配
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_version);
                activity.deleteFirmware();
                break;
            }
            case 2: {
                activity.deleteFirmware();
                activity.showExitTip(activity.getString(R.string.upgrade_firmware_exit_tip));
                break;
            }
            default:
                AppUtils.showToast(activity, R.string.upgrade_firmware_message_error);
                break;
        }
        activity.dismissProgress();
    }
}
