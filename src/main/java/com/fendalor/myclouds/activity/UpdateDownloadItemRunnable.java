/*
 * When run, replaces the activity's download list with the single given item, or leaves it empty
 * when the item is null. It then hides the progress view and refreshes the adapter.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.DownloadItem;

class UpdateDownloadItemRunnable implements Runnable {
   final DownloadListActivity activity;
   final DownloadItem item;

   UpdateDownloadItemRunnable(DownloadListActivity activity, DownloadItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public void run() {
      this.activity.downloadList.clear();
      if(this.item != null) {
         this.activity.downloadList.add(this.item);
      }

      this.activity.progressView.setVisibility(View.GONE);
      this.activity.adapter.notifyDataSetChanged();
   }
}
