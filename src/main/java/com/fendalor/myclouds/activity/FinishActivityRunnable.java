/*
 * When run, finishes the DownloaderActivity, so a finish can be posted for later.
 */
package com.fendalor.myclouds.activity;

class FinishActivityRunnable implements Runnable {
   final DownloaderActivity activity;

   FinishActivityRunnable(DownloaderActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.finish();
   }
}
