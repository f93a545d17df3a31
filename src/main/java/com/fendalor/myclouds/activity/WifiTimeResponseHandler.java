package com.fendalor.myclouds.activity;

import org.apache.http.Header;
import org.json.JSONObject;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

class WifiTimeResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Set only when the response status is 0.
     */
    boolean succeeded;
    final MainActivity activity;

    WifiTimeResponseHandler(MainActivity activity) {
        this.succeeded = false;
        this.activity = activity;
    }

    // request succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] response) {
        try {
            String s = new String(response);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int result = jsonObject.getInt("status");
                if (0 == result) {
                    this.succeeded = true;
                    LogUtil.info("MainActivity", "sendWifiTime >>> onSuccess >>");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] response, Throwable error) {
        LogUtil.error("MainActivity", "sendWifiTime >>> onFailure >>");
    }

    // request finished; retry later if it did not succeed
    @Override
    public void onFinish() {
        LogUtil.info("MainActivity", "status: " + this.succeeded + "  TimeIndex: " + activity.retryCount);
        // Without success, posts 1022 after 5000 ms, and MainHandler turns that into sendDeviceTime.
        // Retries stop once retryCount reaches 5; retryCount is read here, never incremented.
        if (!this.succeeded && activity.retryCount < 5) {
            activity.handler.sendEmptyMessageDelayed(1022, 5000L);
        }
    }
}
