package com.fendalor.myclouds.activity;

/**
 * Plain holder for a hotspot's SSID, password and channel, with no behaviour.
 */
class HotspotConfig {
  final BridgingWifiActivity activity;

  HotspotConfig(final BridgingWifiActivity activity) {
    this.activity = activity;
  }
  
  String ssid;
  
  String password;
  
  int channel;
}
