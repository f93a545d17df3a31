/*
 * Maps taps on a BackupAndRestoreActivity menu list to screens through ActivityNavigator:
 * positions 0, 1 and 2 start the photo album, contact and calendar activities, and any other
 * position does nothing.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

class BackupMenuItemClickListener implements AdapterView.OnItemClickListener {
   final BackupAndRestoreActivity activity;

   BackupMenuItemClickListener(BackupAndRestoreActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      switch(position) {
      case 0:
         ActivityNavigator.startActivityClass(this.activity, PhotoAlbumActivity.class);
         break;
      case 1:
         ActivityNavigator.startActivityClass(this.activity, ContactActivity.class);
         break;
      case 2:
         ActivityNavigator.startActivityClass(this.activity, CalendarActivity.class);
         break;
      default:
         break;
      }

   }
}
