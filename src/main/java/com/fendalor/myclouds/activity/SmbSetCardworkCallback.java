/*
 * HTTP response handler for a request that sets the card work mode for SmbFileView; it is built
 * with a mode value that decides what happens after success. It shows the switching progress when
 * the request starts and records success when the JSON reply has status 0. After the request,
 * success with mode 1 hides the progress 2 s later, and success with any other mode starts mount
 * status polling through view.requestMountStatus. Failure hides the progress and shows the
 * switch_fail toast.
 */
package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SmbSetCardworkCallback extends AsyncHttpResponseHandler {
    final SmbFileView view;
    final int mode;
    boolean success;

    SmbSetCardworkCallback(SmbFileView smbFileView, int mode) {
        super();
        view = smbFileView;
        this.mode = mode;
        success = false;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("setCardwork onSuccess response").append(response).toString());
        try {
            // A non-JSON body or a missing status throws here; success stays false and onFinish
            // reports failure.
            int status = (new JSONObject(response)).getInt("status");
            if (status == 0)
                success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("setCardwork onFailure, statusCode:").append(statusCode).append(" ").append(error.getMessage()).toString());
    }

    public void onStart() {
        super.onStart();
        MainActivity.instance.showProgress(R.string.switching);
    }

    public void onFinish() {
        LogUtil.debug("SmbFileView", "setCardwork onFinish");
        // onFinish runs after both onSuccess and onFailure, so success holds the final outcome at
        // this point.
        if (success)
            if (mode == 1) {
                view.uiHandler.postDelayed(new HideProgressRunnable(MainActivity.instance), 2000L);
            } else {
                view.requestMountStatus();
            }
        else {
            MainActivity.instance.hideProgress();
            AppUtils.showToast(view.activity, R.string.switch_fail);
        }
    }
}
