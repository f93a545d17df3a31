/*
 * Handles the Wi-Fi MAC address reply for DeviceStateActivity. When the JSON status is 0, the MAC
 * field is passed to showMac. Any other status, a missing field or bad JSON shows nothing.
 * onFailure and onStart only log.
 */
package com.fendalor.myclouds.activity;

import android.util.Log;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class WifiMacResponseHandler extends AsyncHttpResponseHandler {
   final DeviceStateActivity activity;

   WifiMacResponseHandler(DeviceStateActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      try {
         String response = new String(responseBody);
         try {
            JSONObject json = new JSONObject(response);
            // Here status 0 means success, as in the battery reply, not 1 as in the download
            // replies.
            if(json.getInt("status") == 0) {
               this.activity.showMac(json.getString("MAC"));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      Log.d("DeviceStateActivity", "getDeviceWifiMacAddress onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }

   @Override
   public void onStart() {
      LogUtil.debug("DeviceStateActivity", "getDeviceWifiMacAddress onStart");
   }
}
