/*
 * When run, shows the total and used storage captured at construction on DeviceStateActivity, both
 * as formatted sizes and as the storage bar.
 */
package com.fendalor.myclouds.activity;

import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.FormatUtils;

class ShowSpaceRunnable implements Runnable {
   final DeviceStateActivity activity;
   final long totalSize;
   final long usedSize;

   ShowSpaceRunnable(DeviceStateActivity activity, long totalSize, long usedSize) {
      this.activity = activity;
      this.totalSize = totalSize;
      this.usedSize = usedSize;
   }

   @Override
   public void run() {
      TextView totalView = (TextView)this.activity.findViewById(R.id.space_total);
      TextView usedView = (TextView)this.activity.findViewById(R.id.space_used);
      // Sizes arrive in kilobytes
      long total = this.totalSize;
      long used = this.usedSize;
      // Each value is multiplied by 1024 to give bytes; for example, 2048 becomes 2097152 before
      // formatting.
      totalView.setText(FormatUtils.formatSize(1024L * total));
      usedView.setText(FormatUtils.formatSize(1024L * used));
      this.activity.showStorageBar(1024L * total, 1024L * used);
   }
}
