/*
 * On a pull-to-refresh gesture, reloads the view's current path. In pick mode the pull does not
 * trigger a load.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
   final FileBaseView fileView;

   PullRefreshListener(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public void onRefresh(PullToRefreshBase refreshView) {
      LogUtil.verbose("FileBaseView", ">>>>>>>>>> PullToRefresh ..........");
      if(!this.fileView.isPickMode()) {
         this.fileView.loadPath(this.fileView.currentPath);
      }

   }
}
