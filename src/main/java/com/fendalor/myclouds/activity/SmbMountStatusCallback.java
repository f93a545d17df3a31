package com.fendalor.myclouds.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SmbMountStatusCallback extends AsyncHttpResponseHandler implements Runnable {
    private boolean mounted;
    final SmbFileView view;

    SmbMountStatusCallback(SmbFileView smbfileview) {
        super();
        view = smbfileview;
        mounted = false;
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        String s = new String(abyte0);
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("getMountStatus onSuccess response").append(s).toString());
        try {
            int j = (new JSONObject(s)).getInt("status");
            if (j == 0)
                mounted = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("getMountStatus onFailure, statusCode:").append(i).append(" ").append(throwable.getMessage()).toString());
    }

    public void onStart() {
        LogUtil.debug("SmbFileView", "getMountStatus onStart");
    }

    public void onFinish() {
        if (mounted) {
            MainActivity.appState.mode = 0;
            if (MainActivity.appState.hasSubMode)
                MainActivity.appState.pending = true;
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
