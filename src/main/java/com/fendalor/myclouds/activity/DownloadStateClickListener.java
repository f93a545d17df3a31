/*
 * Handles a tap on a download row's state image. It asks the adapter's DownloadListActivity to
 * resume or pause the captured item's download, identified by its file name.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.DownloadItem;

class DownloadStateClickListener implements View.OnClickListener {
   final DownloadListAdapter adapter;
   final DownloadItem item;

   DownloadStateClickListener(DownloadListAdapter adapter, DownloadItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      // Only statuses -4 and 1 react to the click; any other status, including -3, ignores it.
      if(this.item.status == -4) {
         this.adapter.activity.resumeDownload(this.item.fileName);
      } else if(this.item.status == 1) {
         this.adapter.activity.pauseDownload(this.item.fileName);
      }

   }
}
