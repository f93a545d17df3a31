package com.fendalor.myclouds.activity;

import com.a.a.a.f;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.ThreadUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SmbSetCardworkCallback extends f {
    final SmbFileView view;
    final int mode;
    boolean success;

    SmbSetCardworkCallback(SmbFileView smbfileview, int i) {
        super();
        view = smbfileview;
        mode = i;
        success = false;
    }

    public void a(int i, Header aheader[], byte abyte0[]) {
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

    public void a(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("setCardwork onFailure, statusCode:").append(i).append(" ").append(throwable.getMessage()).toString());
    }

    public void b() {
        super.b();
        MainActivity.instance.showToastRes(R.string.switching);
    }

    public void c() {
        LogUtil.debug("SmbFileView", "setCardwork onFinish");
        if (success)
            if (mode == 1) {
                ThreadUtil.pause(2000L);
                MainActivity.instance.refreshUi();
            } else {
                view.getMountStatus();
            }
        else {
            MainActivity.instance.refreshUi();
            AppUtils.showToast(view.context, R.string.switch_fail);
        }
    }
}
