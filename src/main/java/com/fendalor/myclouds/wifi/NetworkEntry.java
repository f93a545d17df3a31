/*
 * Pairs a Wi-Fi SSID with its saved network id, plus a connection state defaulting to -1.
 */
package com.fendalor.myclouds.wifi;

/**
 * 
 * SSID 
 * 
 * network Id 网络标识
 *
 */
public class NetworkEntry {

	public String ssid;

	public int networkId;

	public int connectState = -1;

	public NetworkEntry(String ssid, int networkId) {
		this.ssid = ssid;
		this.networkId = networkId;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when SSID and network id match, whatever connectState holds; otherwise only the
		// same object is equal.
		if (o instanceof NetworkEntry) {
			NetworkEntry en = (NetworkEntry) o;
			if (ssid.equals(en.ssid) && networkId == en.networkId)
				return true;
		}

		return super.equals(o);
	}
}
