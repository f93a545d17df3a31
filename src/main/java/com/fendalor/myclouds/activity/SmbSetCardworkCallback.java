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

    SmbSetCardworkCallback(SmbFileView smbfileview, int i) {
        super();
        view = smbfileview;
        mode = i;
        success = false;
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        String s = new String(abyte0);
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("setCardwork onSuccess response").append(s).toString());
        try {
            int j = (new JSONObject(s)).getInt("status");
            if (j == 0)
                success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("setCardwork onFailure, statusCode:").append(i).append(" ").append(throwable.getMessage()).toString());
    }

    public void onStart() {
        super.onStart();
        MainActivity.instance.showProgress(R.string.switching);
    }

    public void onFinish() {
        LogUtil.debug("SmbFileView", "setCardwork onFinish");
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
