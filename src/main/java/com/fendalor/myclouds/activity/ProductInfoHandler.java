package com.fendalor.myclouds.activity;

import org.apache.http.Header;
import org.json.JSONObject;

import com.fendalor.myclouds.callback.Verifier;
import com.fendalor.myclouds.log.LogUtil;

/**
 * Collects product fields from the response; they reach appState only in c(), and only on success.
 */
class ProductInfoHandler extends com.a.a.a.f {
    boolean hasBattery;
    boolean hasTfCard;
    String serialNumber;
    boolean succeeded;
    String type;
    final Verifier callback;
    final MainActivity activity;

    ProductInfoHandler(MainActivity activity, Verifier callback) {
        this.succeeded = false;
        this.type = "";
        this.serialNumber = "";
        this.activity = activity;
        this.callback = callback;
    }

    // request succeeded
    @Override
    public void a(int statusCode, Header[] headers, byte[] response) {
        String content = new String(response);
        try {
            JSONObject root = new JSONObject(content);
            // Missing keys give "" or false; only a value of 1 counts as present.
            this.type = root.optString("type", "");
            this.hasTfCard = root.optInt("TFCARD", 0) == 1;
            this.hasBattery = root.optInt("BATTINFO", 0) == 1;
            this.serialNumber = root.optString("SN", "");
            // Set before FWVER is parsed, so a missing or non-numeric FWVER still counts as
            // success but skips saveDeviceInfo.
            this.succeeded = true;
            String version = root.optString("HWVER", "");
            float firmware = (float) root.getDouble("FWVER");
            FirmwareUtils.saveDeviceInfo(MainActivity.instance, this.type, firmware, version, this.serialNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request failed
    @Override
    public void a(int statusCode, Header[] headers, byte[] response, Throwable t) {
        LogUtil.debug("MainActivity", "getProductInfo onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }

    // request started
    @Override
    public void b() {
        LogUtil.debug("MainActivity", "getProductInfo onStart");
    }

    // request finished
    @Override
    public void c() {
        LogUtil.debug("MainActivity", "getProductInfo onFinish");
        if (this.succeeded) {
            MainActivity.appState.productInfoLoaded = this.succeeded;
            MainActivity.appState.deviceType = this.type;
            MainActivity.appState.serialNumber = this.serialNumber;
            // Model checks can turn these flags on even when the response reports 0.
            MainActivity.appState.hasTfCard = this.hasTfCard || ModelUtils.isSd100Model(this.type);
            MainActivity.appState.hasBattery = ModelUtils.isSdCardModel(this.type) || this.hasBattery;
            // Login starts only after a successful fetch.
            activity.startLoginAttempt();
        } else {
            MainActivity.appState.reset();
        }
        // The callback runs on both outcomes, after appState has been updated or reset.
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }
}
