/*
 * Handles the product information reply for DeviceStateActivity, falling back to the values
 * already stored in a FirmwareInfo. onSuccess replaces the four fields from the reply's type, SN,
 * FWVER and HWVER keys and saves them with FirmwareUtils.saveDeviceInfo. onFinish then passes
 * whatever the fields hold to updateDeviceInfo, so the screen shows the stored values when the
 * request fails.
 */
package com.fendalor.myclouds.activity;

import android.util.Log;

import com.fendalor.myclouds.model.FirmwareInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ProductInfoResponseHandler extends AsyncHttpResponseHandler {
   final DeviceStateActivity activity;
   String firmwareVersion;
   String hardwareVersion;
   final FirmwareInfo productInfo;
   String productType;
   String sn;

   ProductInfoResponseHandler(DeviceStateActivity activity, FirmwareInfo productInfo) {
      this.activity = activity;
      this.productInfo = productInfo;
      // Start with the stored values until the device answers
      this.productType = productInfo.productType;
      this.firmwareVersion = String.valueOf(productInfo.firmwareVersion);
      this.hardwareVersion = String.valueOf(productInfo.hardwareVersion);
      this.sn = productInfo.sn;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      try {
         JSONObject json = new JSONObject(new String(responseBody));
         // Missing keys become empty strings. The fields are set before saving, so onFinish shows
         // the reply's values even if the save step throws.
         this.productType = json.optString("type", "");
         this.sn = json.optString("SN", "");
         this.firmwareVersion = json.optString("FWVER", "");
         this.hardwareVersion = json.optString("HWVER", "");
         FirmwareUtils.saveDeviceInfo(this.activity.getApplication(), this.productType, Float.parseFloat(this.firmwareVersion), this.hardwareVersion, this.sn);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      Log.d("DeviceStateActivity", "getProductInfo onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }

   @Override
   public void onFinish() {
      this.activity.updateDeviceInfo(this.productType, this.sn, this.firmwareVersion, this.hardwareVersion);
   }
}
