/*
 * Parses a battery reply for DeviceStateActivity and passes the level and charging flag to
 * updateBattery. Only a reply whose status is 0 is used. The bat field is split on commas: the
 * first part is read as an integer level and the second is compared with the exact text charge:1.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BatteryResponseHandler extends AsyncHttpResponseHandler {
   final DeviceStateActivity activity;

   BatteryResponseHandler(DeviceStateActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      LogUtil.debug("DeviceStateActivity", "onSuccess response" + response);

      try {
         JSONObject json = new JSONObject(response);
         if(json.getInt("status") == 0) {
            // A missing bat field makes getString throw, which the outer catch handles, so
            // updateBattery is not called.
            String[] parts = json.getString("bat").split(",");
            int battery = 0;
            boolean charging = false;
            try {
               // For example "85,charge:1" gives level 85 and charging true, while "85" alone
               // gives 85 and not charging.
               battery = parts.length > 0 ? (new Integer(parts[0])).intValue() : 0;
               if(parts.length > 1) {
                  charging = parts[1].equals("charge:1");
               }
            } catch (Exception e) {
               // A malformed value keeps the defaults
            }

            this.activity.updateBattery(battery, charging);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      LogUtil.debug("DeviceStateActivity", "onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }
}
