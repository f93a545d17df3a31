package com.fendalor.myclouds.activity;

import com.a.a.a.f;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.ThreadUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SmbMountStatusCallback extends f {
    private boolean mounted;
    final SmbFileView view;

    SmbMountStatusCallback(SmbFileView smbfileview) {
        super();
        view = smbfileview;
        mounted = false;
    }

    public void a(int i, Header aheader[], byte abyte0[]) {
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

    public void a(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        LogUtil.debug("SmbFileView", (new StringBuilder()).append("getMountStatus onFailure, statusCode:").append(i).append(" ").append(throwable.getMessage()).toString());
    }

    public void b() {
        LogUtil.debug("SmbFileView", "getMountStatus onStart");
    }

    public void c() {
        if (mounted) {
            MainActivity.appState.mountState = 0;
            if (MainActivity.appState.waitingForMount)
                MainActivity.appState.mountFinished = true;
            view.reload();
            MainActivity.instance.refreshUi();
        } else {
            ThreadUtil.pause(2000L);
            view.getMountStatus();
        }
    }
}
