/*
 * HTTP response handler that asks for the mount status for SmbFileView and is also the Runnable
 * that repeats the request. onSuccess sets mounted when the JSON reply has status 0. onFinish,
 * which the HTTP library calls after success or failure, then either sets the app to mode 0,
 * reloads the current path and hides the progress, or reposts this object to run after 2 s. run
 * calls view.requestMountStatus again, so the polling goes on until a status 0 reply arrives.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SmbMountStatusCallback extends AsyncHttpResponseHandler implements Runnable {
    private boolean mounted;
    final SmbFileView view;

    SmbMountStatusCallback(SmbFileView smbFileView) {
        super();
        view = smbFileView;
        mounted = false;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("getMountStatus onSuccess response").append(response).toString());
        try {
            // A body that isn't JSON, or has no integer status, throws here. The error is printed,
            // mounted stays false and onFinish schedules another try.
            int status = (new JSONObject(response)).getInt("status");
            if (status == 0)
                mounted = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("getMountStatus onFailure, statusCode:").append(statusCode).append(" ").append(error.getMessage()).toString());
    }

    public void onStart() {
        LogUtil.debug("SmbFileView", "getMountStatus onStart");
    }

    public void onFinish() {
        if (mounted) {
            MainActivity.appState.mode = 0;
            // cardMounted is set only when appState says a card is present.
            if (MainActivity.appState.hasTfCard)
                MainActivity.appState.cardMounted = true;
            view.reloadCurrentPath();
            MainActivity.instance.hideProgress();
        } else {
            view.uiHandler.postDelayed(this, 2000L);
        }
    }

    /**
     * Asks for the mount status again, 2 s after an answer that the card is not mounted.
     */
    @Override
    public void run() {
        view.requestMountStatus();
    }
}
