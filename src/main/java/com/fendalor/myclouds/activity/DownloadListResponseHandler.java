/*
 * Turns one download-status reply into a DownloadItem for DownloadListActivity and keeps the list
 * polling. onSuccess builds the item only for statuses 1, -4 and -3. Any other status, an HTTP
 * failure or bad JSON leaves downloadItem null. onFinish hands that item, or null, to
 * onDownloadUpdated and schedules the activity's refreshTask again after 3000 ms, so polling
 * continues whatever the outcome.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.model.DownloadItem;
import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class DownloadListResponseHandler extends AsyncHttpResponseHandler {
   final DownloadListActivity activity;
   DownloadItem downloadItem = null;

   DownloadListResponseHandler(DownloadListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      LogUtil.debug("DownloadListActivity", "getDownloadList onSuccess response" + response);

      try {
         JSONObject json = new JSONObject(response);
         int status = json.getInt("status");
         if(status == 1 || status == -4 || status == -3) {
            this.downloadItem = new DownloadItem();
            this.downloadItem.fileName = json.optString("fileName", "UNKNOW");
            this.downloadItem.totalSize = json.optLong("totalSize");
            this.downloadItem.partSize = json.optLong("partSize");
            this.downloadItem.speed = json.optString("speed", "");
            // A fully received file counts as finished
            this.downloadItem.status = this.downloadItem.totalSize == this.downloadItem.partSize ? 0 : status;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      LogUtil.debug("DownloadListActivity", "getDownloadList onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }

   @Override
   public void onFinish() {
      LogUtil.debug("DownloadListActivity", "getDownloadList onFinish");
      this.activity.onDownloadUpdated(this.downloadItem);
      this.activity.handler.postDelayed(this.activity.refreshTask, 3000L);
   }
}
