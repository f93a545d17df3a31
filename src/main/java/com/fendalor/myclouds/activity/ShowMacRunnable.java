/*
 * When run, writes the MAC address text fixed at construction into the DeviceStateActivity's mac
 * view.
 */
package com.fendalor.myclouds.activity;

import android.widget.TextView;

import com.wltx.mycloudclient.R;

class ShowMacRunnable implements Runnable {
   final DeviceStateActivity activity;
   final String mac;

   ShowMacRunnable(DeviceStateActivity activity, String mac) {
      this.activity = activity;
      this.mac = mac;
   }

   @Override
   public void run() {
      ((TextView)this.activity.findViewById(R.id.mac)).setText(this.mac);
   }
}
