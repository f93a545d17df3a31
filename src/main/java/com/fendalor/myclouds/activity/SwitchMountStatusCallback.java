/*
 * HTTP response handler that asks for the mount status for SwitchActivity and is also the Runnable
 * that repeats the request. onSuccess sets mounted when the JSON reply has status 0. onFinish runs
 * after success or failure and then either finishes the switch with mode 0 or reposts this object
 * on activity.handler to run after 2 s. run then issues activity.requestMountStatus again, so the
 * polling continues until a status 0 reply arrives.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SwitchMountStatusCallback extends AsyncHttpResponseHandler implements Runnable {
    final SwitchActivity activity;
    private boolean mounted;

    SwitchMountStatusCallback(SwitchActivity switchActivity) {
        super();
        activity = switchActivity;
        mounted = false;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        LogUtil.debug("SwitchActivity", (new StringBuilder("getMountStatus onSuccess response")).append(response).toString());
        try {
            // Invalid JSON or a missing status leaves mounted false, which leads to another try.
            int status = (new JSONObject(response)).getInt("status");
            if (status == 0)
                mounted = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.debug("SwitchActivity", (new StringBuilder("getMountStatus onFailure, statusCode:")).append(statusCode).append(" ").append(error.getMessage()).toString());
    }

    public void onStart() {
        LogUtil.debug("SwitchActivity", "getMountStatus onStart");
    }

    public void onFinish() {
        if (mounted)
            activity.finishSwitch(0);
        else {
            activity.handler.postDelayed(this, 2000L);
        }
    }

    /**
     * Asks for the mount status again, 2 s after an answer that the card is not mounted.
     */
    @Override
    public void run() {
        activity.requestMountStatus();
    }
}
