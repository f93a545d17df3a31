/*
 * When run, tells the file adapter its data changed and then ends the refreshing state of the
 * view's pull-to-refresh list.
 */
package com.fendalor.myclouds.activity;

class RefreshFileListRunnable implements Runnable {
   final FileBaseView fileView;

   RefreshFileListRunnable(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public void run() {
      this.fileView.fileAdapter.notifyDataSetChanged();
      this.fileView.listView.onRefreshComplete();
   }
}
