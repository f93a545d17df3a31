/*
 * Forwards list item clicks to FileBaseView.handleItemClick. When the list is a
 * PullToRefreshListView, it adjusts the position so the view receives an index into its own items.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendalor.myclouds.log.LogUtil;

class FileItemClickListener implements AdapterView.OnItemClickListener {
   final FileBaseView fileView;

   FileItemClickListener(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      LogUtil.verbose("FileBaseView", "OnItemClickListener:" + position);
      // The pull-to-refresh list counts its header as the first position
      if(this.fileView.listView instanceof PullToRefreshListView) {
         // For example, a tap on the first file arrives as position 1 and is passed on as 0.
         this.fileView.handleItemClick(parent, view, position - 1, id);
      } else {
         this.fileView.handleItemClick(parent, view, position, id);
      }

   }
}
