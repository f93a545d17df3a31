/*
 * Draws a battery reading on DeviceStateActivity: the fill width, the level drawable, the
 * percentage text and the charging label.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FormatUtils;

class ShowBatteryRunnable implements Runnable {
   final DeviceStateActivity activity;
   final int battery;
   final boolean charging;

   ShowBatteryRunnable(DeviceStateActivity activity, int battery, boolean charging) {
      this.activity = activity;
      this.battery = battery;
      this.charging = charging;
   }

   @Override
   public void run() {
      LogUtil.verbose("DeviceStateActivity", "battery >> " + this.battery);
      // Battery level as a fraction clamped to [0, 1]
      double level;
      if((double)this.battery / 100.0D > 1.0D) {
         level = 1.0D;
      } else if((double)this.battery / 100.0D < 0.0D) {
         level = 0.0D;
      } else {
         level = (double)this.battery / 100.0D;
      }

      // The fill width is the frame width scaled by the clamped fraction. For example, on a
      // 200-pixel frame, battery 150 gives level 1.0 and width 200, and battery 45 gives width 90.
      int width = Double.valueOf(AppUtils.getViewWidth(this.activity.batteryFrame) * level).intValue();
      if(this.battery > 0) {
         this.activity.batteryImage.setImageResource(R.drawable.battery_sel);
         // The drawable level takes the raw reading, not the clamped fraction.
         this.activity.batteryImage.setImageLevel(this.battery);
      } else {
         // A level of 0 or below hides the image.
         this.activity.batteryImage.setVisibility(View.GONE);
      }

      this.activity.setBatteryImageWidth(width);
      this.activity.batteryText.setText(FormatUtils.formatPercent(level));
      // The charging flag only controls this label, not the drawable.
      this.activity.chargingText.setVisibility(this.charging?View.VISIBLE:View.GONE);
   }
}
