/*
 * Reports the outcome of a download operation request sent from DownloadListActivity. onSuccess
 * records whether the reply's status field is 1. onFinish shows nothing on success; on failure it
 * picks a toast by operationType, where 1, 2 and 3 each have their own message and any other type
 * shows none.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class DownloadOperationResponseHandler extends AsyncHttpResponseHandler {
   final DownloadListActivity activity;

   /**
    * Tells which request this handler answers. It is set at construction and only selects the
    * failure toast.
    */
   final int operationType;
   boolean success = false;

   DownloadOperationResponseHandler(DownloadListActivity activity, int operationType) {
      this.activity = activity;
      this.operationType = operationType;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      LogUtil.debug("DownloadListActivity", "postDownloadOperation onSuccess" + response);

      try {
         int status = (new JSONObject(response)).getInt("status");
         this.success = status == 1;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      LogUtil.debug("DownloadListActivity", "postDownloadOperation onFailure, statusCode:" + statusCode + " " + error.getMessage());
   }

   @Override
   public void onFinish() {
      if(!this.success) {
         if(this.operationType == 1) {
            // The toasts use the application context rather than the activity itself.
            AppUtils.showToast(this.activity.getApplicationContext(), "\u6682\u65F6\u4E0B\u8F7D\u5931\u8D25\uFF01");
         } else if(this.operationType == 2) {
            AppUtils.showToast(this.activity.getApplicationContext(), "\u5220\u9664\u4E0B\u8F7D\u5931\u8D25\uFF01");
         } else if(this.operationType == 3) {
            AppUtils.showToast(this.activity.getApplicationContext(), "\u5F00\u59CB\u4E0B\u8F7D\u5931\u8D25\uFF01");
         }
      }

   }
}
