package com.fendalor.myclouds.activity;

import com.a.a.a.f;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.ThreadUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SwitchSetCardworkCallback extends f {
    final SwitchActivity activity;
    final int mode;
    boolean success;

    SwitchSetCardworkCallback(SwitchActivity switchactivity, int i) {
        super();
        activity = switchactivity;
        mode = i;
        success = false;
    }

    public void a(int i, Header aheader[], byte abyte0[]) {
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

    public void a(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SwitchActivity", (new StringBuilder("setCardwork onFailure, statusCode:")).append(i).append(" ").append(throwable.getMessage()).toString());
    }

    public void b() {
        super.b();
        activity.showProgress(R.string.switching);
    }

    public void c() {
        LogUtil.debug("SwitchActivity", "setCardwork onFinish");
        if (success)
            if (mode == 1) {
                ThreadUtil.pause(2000L);
                activity.dismissProgress();
                activity.finishSwitch(1);
            } else {
                activity.getMountStatus();
            }
        else {
            activity.dismissProgress();
            AppUtils.showToast(activity, R.string.switch_fail);
        }
    }
}
