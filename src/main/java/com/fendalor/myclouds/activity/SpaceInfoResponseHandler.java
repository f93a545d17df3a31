/*
 * Parses a storage reply for DeviceStateActivity and passes its totalSize and usedSize to
 * updateStorage. No status field is checked. A missing size field throws inside the try, so
 * updateStorage is not called.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SpaceInfoResponseHandler extends AsyncHttpResponseHandler {
   final DeviceStateActivity activity;

   SpaceInfoResponseHandler(DeviceStateActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      LogUtil.debug("DeviceStateActivity", "onSuccess response" + response);

      try {
         JSONObject json = new JSONObject(response);
         long totalSize = json.getLong("totalSize");
         long usedSize = json.getLong("usedSize");
         long shownTotal = totalSize;
         // Inconsistent sizes are shown as an empty storage
         if(usedSize > totalSize) {
            // For example, total 100 and used 150 become 0 and 0, while used equal to total is
            // kept as is.
            shownTotal = 0L;
            usedSize = 0L;
         }

         this.activity.updateStorage(shownTotal, usedSize);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      LogUtil.debug("DeviceStateActivity", "onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }
}
