/*
 * Async HTTP handler for the request that bridges the device to a chosen Wi-Fi network. Success
 * needs both an HTTP success and a JSON body whose status is 0. onFinish then hands the network to
 * onBridgeResult; otherwise it closes the bridging progress and shows a long failure toast.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.WifiNetwork;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SetWdsResponseHandler extends AsyncHttpResponseHandler {

    final WifiNetwork config;
    final BridgingWifiActivity activity;
    /**
     * Starts false, so an HTTP failure, an unparsable body or a missing status field all count as
     * failure.
     */
    boolean success;

    SetWdsResponseHandler(BridgingWifiActivity activity, WifiNetwork config) {
        super();
        this.success = false;
        this.activity = activity;
        this.config = config;
    }

    // success callback
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
        // Decoded with the platform default charset.
        String str = new String(data);
        LogUtil.debug("BridgingWifiActivity", "setWDS onSuccess" + str);
        try {
            JSONObject json = new JSONObject(str);
            // Example: a body of {"status":0} sets success, while {"status":1} leaves it false.
            this.success = (json.getInt("status") == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // failure callback
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
        LogUtil.debug("BridgingWifiActivity", "setWDS onFailure, statusCode:" + statusCode + " " + error.getMessage());
    }

    // finish callback
    @Override
    public void onFinish() {
        LogUtil.debug("BridgingWifiActivity", "setWDS onFinish, status:" + this.success);
        if (this.success)
            this.activity.onBridgeResult(this.config);
        else {
            this.activity.dismissBridgingProgress();
            AppUtils.showLongToast(this.activity, R.string.bridging_network_fail);
        }
    }
}
