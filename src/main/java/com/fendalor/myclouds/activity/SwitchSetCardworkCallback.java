/*
 * HTTP response handler for SwitchActivity's card work mode request, and also the Runnable that
 * completes a mode 1 switch. onStart shows the switching progress, and onSuccess records success
 * when the JSON reply has status 0. In onFinish, success with mode 1 schedules run on
 * activity.handler after 2 s, which hides the progress and finishes the switch with 1. Success
 * with another mode hands over to mount status polling, and failure hides the progress and shows
 * the switch_fail toast.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SwitchSetCardworkCallback extends AsyncHttpResponseHandler implements Runnable {
    final SwitchActivity activity;
    final int mode;
    boolean success;

    SwitchSetCardworkCallback(SwitchActivity switchActivity, int mode) {
        super();
        activity = switchActivity;
        this.mode = mode;
        success = false;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        LogUtil.debug("SwitchActivity", (new StringBuilder("setCardwork onSuccess response")).append(response).toString());
        try {
            // A body that cannot be parsed leaves success false, so onFinish takes the failure
            // branch.
            int status = (new JSONObject(response)).getInt("status");
            if (status == 0)
                success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.debug("SwitchActivity", (new StringBuilder("setCardwork onFailure, statusCode:")).append(statusCode).append(" ").append(error.getMessage()).toString());
    }

    public void onStart() {
        super.onStart();
        activity.showProgressResource(R.string.switching);
    }

    public void onFinish() {
        LogUtil.debug("SwitchActivity", "setCardwork onFinish");
        if (success)
            if (mode == 1) {
                activity.handler.postDelayed(this, 2000L);
            } else {
                activity.requestMountStatus();
            }
        else {
            activity.dismissProgress();
            AppUtils.showToast(activity, R.string.switch_fail);
        }
    }

    /**
     * Ends the switch to mode 1, 2 s after the device accepted it.
     */
    @Override
    public void run() {
        activity.dismissProgress();
        activity.finishSwitch(1);
    }
}
