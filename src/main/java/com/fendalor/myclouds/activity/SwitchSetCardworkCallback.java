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

    SwitchSetCardworkCallback(SwitchActivity switchactivity, int i) {
        super();
        activity = switchactivity;
        mode = i;
        success = false;
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        String s = new String(abyte0);
        LogUtil.debug("SwitchActivity", (new StringBuilder("setCardwork onSuccess response")).append(s).toString());
        try {
            int j = (new JSONObject(s)).getInt("status");
            if (j == 0)
                success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SwitchActivity", (new StringBuilder("setCardwork onFailure, statusCode:")).append(i).append(" ").append(throwable.getMessage()).toString());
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
                activity.getMountStatus();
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
