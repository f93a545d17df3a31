/*
 * Handles the server reply to a request that adds a download for a DownloaderActivity. onSuccess
 * parses the body as JSON and records whether its status field equals 1, while onFailure only
 * logs. onFinish, which the async HTTP library runs after either outcome, reads that recorded flag
 * to pick the toast. It then hands control back to the activity to dismiss its progress and open
 * the download list.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class AddDownloadResponseHandler extends AsyncHttpResponseHandler {
   final DownloaderActivity activity;
   /**
    * Stays false unless a parsed reply carries status 1, so an HTTP failure, unparsable JSON or a
    * missing status field all lead to the failure toast.
    */
   boolean success = false;

   AddDownloadResponseHandler(DownloaderActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      LogUtil.debug("DownloaderActivity", "postDownload onSuccess" + response);

      try {
         int status = (new JSONObject(response)).getInt("status");
         this.success = status == 1;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      LogUtil.debug("DownloaderActivity", "postDownload onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }

   /**
    * Always shows one of two toasts, then dismisses the progress and opens the download list
    * after a delay, whatever the outcome.
    */
   @Override
   public void onFinish() {
      LogUtil.debug("DownloaderActivity", "postDownload onFinish, status:" + this.success);
      String message;
      if(this.success) {
         message = "\u6DFB\u52A0\u4E0B\u8F7D\u4EFB\u52A1\u6210\u529F!";
      } else {
         message = "\u6DFB\u52A0\u4E0B\u8F7D\u4EFB\u52A1\u5931\u8D25!";
      }

      AppUtils.showToast(this.activity, message);
      this.activity.dismissProgress();
      this.activity.openDownloadListAfterDelay();
   }
}
