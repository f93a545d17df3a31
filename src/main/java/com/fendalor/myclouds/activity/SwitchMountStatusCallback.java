package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SwitchMountStatusCallback extends AsyncHttpResponseHandler implements Runnable {
    final SwitchActivity activity;
    private boolean mounted;

    SwitchMountStatusCallback(SwitchActivity switchactivity) {
        super();
        activity = switchactivity;
        mounted = false;
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        String s = new String(abyte0);
        LogUtil.debug("SwitchActivity", (new StringBuilder("getMountStatus onSuccess response")).append(s).toString());
        try {
            int j = (new JSONObject(s)).getInt("status");
            if (j == 0)
                mounted = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SwitchActivity", (new StringBuilder("getMountStatus onFailure, statusCode:")).append(i).append(" ").append(throwable.getMessage()).toString());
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
        activity.getMountStatus();
    }
}
