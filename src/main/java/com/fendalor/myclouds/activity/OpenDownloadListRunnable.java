/*
 * When run, starts DownloadListActivity from the DownloaderActivity and then finishes the latter,
 * so the download list replaces it.
 */
package com.fendalor.myclouds.activity;

class OpenDownloadListRunnable implements Runnable {
   final DownloaderActivity activity;

   OpenDownloadListRunnable(DownloaderActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      ActivityNavigator.startActivityClass(this.activity, DownloadListActivity.class);
      this.activity.finish();
   }
}
