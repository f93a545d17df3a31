package com.fendalor.myclouds.activity;

import android.view.View;

import com.fendalor.myclouds.model.FileMeta;

class DownloadStateClickListener implements View.OnClickListener {
   final DownloadListAdapter adapter;
   final FileMeta item;

   DownloadStateClickListener(DownloadListAdapter adapter, FileMeta item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      // Only kinds -4 and 1 react to the click; any other kind, including -3, ignores it.
      if(this.item.kind == -4) {
         this.adapter.activity.pauseDownload(this.item.title);
      } else if(this.item.kind == 1) {
         this.adapter.activity.downloadFile(this.item.title);
      }

   }
}
