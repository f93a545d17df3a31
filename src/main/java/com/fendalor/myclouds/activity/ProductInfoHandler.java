/*
 * Receives the device's product-info reply for MainActivity. onSuccess parses type, TF card and
 * battery flags and serial number into fields, then saves them with the firmware and hardware
 * versions through FirmwareUtils. onFinish copies the fields into the shared appState, starts time
 * sync and then notifies the optional Verifier whether or not the request worked.
 */
package com.fendalor.myclouds.activity;

import org.apache.http.Header;
import org.json.JSONObject;

import com.fendalor.myclouds.callback.Verifier;
import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Collects product fields from the response; they reach appState only in onFinish(), and only on success.
 */
class ProductInfoHandler extends AsyncHttpResponseHandler {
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
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String content = new String(response);
        try {
            JSONObject root = new JSONObject(content);
            this.type = root.optString("type", "");
            // TFCARD and BATTINFO count as present only when exactly 1; missing keys default to 0.
            this.hasTfCard = root.optInt("TFCARD", 0) == 1;
            this.hasBattery = root.optInt("BATTINFO", 0) == 1;
            this.serialNumber = root.optString("SN", "");
            // succeeded is set before FWVER is read: getDouble throws when FWVER is missing or not
            // numeric, which skips the save but still lets onFinish apply the parsed fields.
            this.succeeded = true;
            String hardwareVersion = root.optString("HWVER", "");
            float firmwareVersion = (float) root.getDouble("FWVER");
            FirmwareUtils.saveDeviceInfo(MainActivity.instance, this.type, firmwareVersion, hardwareVersion, this.serialNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {
        LogUtil.debug("MainActivity", "getProductInfo onFailure, statusCode:" + statusCode + " " + t.getMessage());
    }

    // request started
    @Override
    public void onStart() {
        LogUtil.debug("MainActivity", "getProductInfo onStart");
    }

    // request finished
    @Override
    public void onFinish() {
        LogUtil.debug("MainActivity", "getProductInfo onFinish");
        if (this.succeeded) {
            MainActivity.appState.active = this.succeeded;
            MainActivity.appState.productType = this.type;
            MainActivity.appState.serialNumber = this.serialNumber;
            // Model checks can force the flags on: an SD100 type always counts as having a TF card
            // and an SD card model as having a battery, whatever the reply said.
            MainActivity.appState.hasTfCard = this.hasTfCard || DeviceModelUtils.isSd100Model(this.type);
            MainActivity.appState.hasBattery = DeviceModelUtils.isSdCardModel(this.type) || this.hasBattery;
            // Time sync starts only after a successful fetch.
            activity.startTimeSync();
        } else {
            // Any failed or unparsable reply calls appState.reset() instead.
            MainActivity.appState.reset();
        }
        // The callback runs on both outcomes and after appState has been updated, so it sees the
        // new values.
        if (this.callback != null) {
            this.callback.validate();
        }
    }
}
