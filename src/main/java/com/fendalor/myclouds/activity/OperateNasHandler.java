package com.fendalor.myclouds.activity;

import com.a.a.a.f;
import com.fendalor.myclouds.log.LogUtil;

import org.apache.http.Header;

class OperateNasHandler extends f {
    final SettingActivity activity;

    OperateNasHandler(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Only logs; the response body is ignored.
     */
    public void a(int i, Header aheader[], byte abyte0[]) {
        LogUtil.debug("SettingActivity", "operationNAS onSuccess");
    }

    /**
     * Only logs; the activity is not updated.
     */
    public void a(int statusCode, Header[] headers, byte[] result, Throwable error) {
        LogUtil.debug("SettingActivity", "operationNAS onFailure, statusCode:" + statusCode + " "
                + error.getMessage());
    }
}
