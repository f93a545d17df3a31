/*
 * When run, asks the DownloadListActivity to load its download list, so a load can be posted to a
 * handler.
 */
package com.fendalor.myclouds.activity;

class RefreshDownloadListRunnable implements Runnable {
   final DownloadListActivity activity;

   RefreshDownloadListRunnable(DownloadListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.loadDownloadList();
   }
}
