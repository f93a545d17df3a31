/*
 * When run, writes the product type, serial number, firmware version and hardware version captured
 * at construction into their four text views on DeviceStateActivity. The constructor takes them in
 * the order type, sn, firmware, hardware, which differs from the field order, so callers pass
 * arguments in that order.
 */
package com.fendalor.myclouds.activity;

import android.widget.TextView;

import com.wltx.mycloudclient.R;

class ShowProductInfoRunnable implements Runnable {
   final DeviceStateActivity activity;
   final String firmwareVersion;
   final String hardwareVersion;
   final String productType;
   final String sn;

   ShowProductInfoRunnable(DeviceStateActivity activity, String productType, String sn, String firmwareVersion, String hardwareVersion) {
      this.activity = activity;
      this.productType = productType;
      this.sn = sn;
      this.firmwareVersion = firmwareVersion;
      this.hardwareVersion = hardwareVersion;
   }

   @Override
   public void run() {
      TextView typeView = (TextView)this.activity.findViewById(R.id.product_type);
      TextView snView = (TextView)this.activity.findViewById(R.id.sn);
      TextView firmwareView = (TextView)this.activity.findViewById(R.id.firmware_version);
      TextView hardwareView = (TextView)this.activity.findViewById(R.id.hardware_version);
      // Values are set as given, so an empty string clears the view's text.
      typeView.setText(this.productType);
      snView.setText(this.sn);
      firmwareView.setText(this.firmwareVersion);
      hardwareView.setText(this.hardwareVersion);
   }
}
