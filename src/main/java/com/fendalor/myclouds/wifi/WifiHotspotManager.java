/*
 * Wraps the system WifiManager as a single shared instance for joining saved networks, listing
 * saved networks seen in a scan, and running the device's own hotspot. Hotspot calls go through
 * reflection to WifiManager methods outside the public API, so each failure turns into false, null
 * or a fixed state code instead of an exception. Connection info is cached but refreshed before
 * every read of the current SSID, BSSID or IP.
 */
package com.fendalor.myclouds.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * WIFI热点管理
 * 
 */
public class WifiHotspotManager {

	private WifiManager wifiManager;

	private WifiInfo connectionInfo;

	private static WifiHotspotManager instance;

	/**
	 * Maps the 2.4 GHz channel centre frequencies in MHz to channel numbers 1 to 14; any other
	 * frequency, including 5 GHz ones, gives 0.
	 */
	public static int channelFromFrequency(int frequency) {
		switch (frequency) {
		case 2412:
			return 1;
		case 2417:
			return 2;
		case 2422:
			return 3;
		case 2427:
			return 4;
		case 2432:
			return 5;
		case 2437:
			return 6;
		case 2442:
			return 7;
		case 2447:
			return 8;
		case 2452:
			return 9;
		case 2457:
			return 10;
		case 2462:
			return 11;
		case 2467:
			return 12;
		case 2472:
			return 13;
		case 2484:
			return 14;
		}
		return 0;
	}

	public static WifiHotspotManager getInstance(Context context) {
		// The first caller's context supplies the WifiManager; later calls ignore their context
		// argument.
		if (instance == null) {
			instance = new WifiHotspotManager(context);
		}
		return instance;
	}

	private WifiHotspotManager(Context context) {
		// "wifi" is the value of Context.WIFI_SERVICE.
		this.wifiManager = (WifiManager) context.getSystemService("wifi");
		this.refreshConnectionInfo();
	}

	private void refreshConnectionInfo() {
		this.connectionInfo = this.wifiManager.getConnectionInfo();
	}

	public int getWifiApState() {
		try {
			// Looked up at run time; if the method is missing or the call throws, the stack trace
			// is printed and 14 is returned.
			Method method = wifiManager.getClass()
					.getMethod("getWifiApState");
			return ((Integer) method.invoke(wifiManager)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 14;
	}

	/**
	 * 连接WIFI网络
	 */
	public boolean connectNetwork(String ssid) {
		// Only networks already saved on the device can be joined; an unknown SSID returns false
		// without touching Wi-Fi.
		WifiConfiguration config = findConfiguredNetwork(ssid);
		if (config == null)
			return false;
		
		return enableNetwork(config.networkId);
	}

	/**
	 * 
	 * 创建WIFI热点
	 */
	public boolean startHotspot(String ssid, String password,
			int authenticationProtocol, boolean enable) {

		// enable is also passed on as the flag of setWifiApEnabled, so false requests the hotspot
		// off, with this config.
		if (enable) {
			// Wi-Fi client mode is switched off before turning the hotspot on; with enable false
			// the Wi-Fi state is left as it is.
			wifiManager.setWifiEnabled(false);
		}

		boolean result = false;

		try {
			WifiConfiguration wifiConfig = new WifiConfiguration();
			// The SSID is set as given, without the surrounding quotes that saved client
			// configurations carry.
			wifiConfig.SSID = ssid;
			wifiConfig.hiddenSSID = false;
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			// Protocol 0 is open with no key, 1 (startHotspotWithKey's) uses the password as
			// pre-shared key, and 2 uses it as WEP key 0. Any other value sets no security bits
			// at all.
			if(authenticationProtocol == 0) {
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.preSharedKey = null;
			}  else if(authenticationProtocol == 1 ) {
				wifiConfig.preSharedKey = password;
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			} else if(authenticationProtocol == 2) {
				wifiConfig.wepTxKeyIndex = 0;
				// The quotes mark the WEP key as an ASCII string rather than hex digits.
				wifiConfig.wepKeys[0] = "\"" + password + "\"";
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			}
		
			// Any exception, from a missing method to a refused call, makes the result false.
			Method setupHotspotMethod = wifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class,
					boolean.class);
			result = ((Boolean) setupHotspotMethod.invoke(wifiManager, wifiConfig,
					enable)).booleanValue();
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
	
	public boolean startHotspotWithKey(String ssid, String password, 
			boolean enable) {
		// Shorthand for protocol 1, the pre-shared key setup.
		return startHotspot(ssid, password, 1, enable);
	}


	/**
	 * 
	 * 获取热点配置
	 */
	public WifiConfiguration getHotspotConfig() {
		WifiConfiguration config = null;

		try {
			Method getHotspotConfigMethod = wifiManager.getClass().getMethod(
					"getWifiApConfiguration", new Class[0]);

			// Returns null after logging when the reflected call fails.
			config = (WifiConfiguration) getHotspotConfigMethod
					.invoke(wifiManager);
		} catch (Exception e) {
			Log.e(getClass().toString(), "", e);
		}

		return config;
	}

	/**
	 * 
	 * 查找WIFI配置
	 */
	public WifiConfiguration findConfiguredNetwork(String ssid) {
		try {
			List<WifiConfiguration> configs = this.wifiManager
					.getConfiguredNetworks();
			if (configs == null) {
				return null;
			}
			for (WifiConfiguration config : configs) {
				// Saved SSIDs are stored inside double quotes, so MyNet is compared as "MyNet";
				// the first match wins, and a null list or any exception gives null.
				if (config.SSID.equals("\"" + ssid + "\"")) {
					return config;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 启用某WIFI WIFI网络ID
	 */
	public boolean enableNetwork(int networkId) {
		// Passing true asks the system to connect to this network, disabling the other saved ones.
		return this.wifiManager.enableNetwork(networkId, true);
	}

	/**
	 * WIFI 是否有IP传入，即是否WIFI网络已连接
	 */
	public boolean hasIpAddress(Context context) {
		// A zero IP in fresh connection info counts as not connected.
		refreshConnectionInfo();
		return (this.connectionInfo != null)
				&& (this.connectionInfo.getIpAddress() != 0);
	}

	/**
	 * 
	 * WIFI 热点是否启用
	 */
	public boolean isWifiApEnabled() {
		// A failed reflection call yields 14 from getWifiApState, so this returns false then.
		return this.getWifiApState() == 13;
	}

	public void enableWifi() {
		// Only switches Wi-Fi on when it is off, so repeated calls do nothing.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public boolean startScan() {
		// Results arrive later; getScanResults returns whatever the system holds at the time it is
		// called.
		return this.wifiManager.startScan();
	}

	public List getScanResults() {
		return this.wifiManager.getScanResults();
	}

	public ArrayList getKnownNetworks() {
		// Intersects the current scan with saved configurations and returns NetworkEntry objects
		// with quotes stripped from the SSID.
		List<ScanResult> scanResults = getScanResults();
		ArrayList<String> scannedSsids = new ArrayList<String>();
		Iterator<ScanResult> scanIterator = scanResults.iterator();
		while (scanIterator.hasNext()) { 
			ScanResult scan = scanIterator.next();
			// Scanned names are wrapped in quotes to match the quoted form of saved SSIDs.
			scannedSsids.add("\"" + scan.SSID + "\"");
		}
		ArrayList<NetworkEntry> knownNetworks = new ArrayList<NetworkEntry>();
		// With no scan results, an empty list is returned without querying saved networks.
		if (scannedSsids.size() != 0) {
			List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
			Iterator<WifiConfiguration> configIterator = configs.iterator();

			while (configIterator.hasNext()) {
				WifiConfiguration config = configIterator.next();
				String ssid = config.SSID;
				// One entry is added per saved configuration whose SSID was scanned, so two saved
				// configs for one SSID give two entries.
				if (scannedSsids.indexOf(ssid) != -1)
					knownNetworks.add(new NetworkEntry(ssid.replaceAll("\"",
							""), config.networkId));
			}
		}
		return knownNetworks;
	}

	public String getSsid() {
		String ss = null;
		refreshConnectionInfo();
		if (connectionInfo != null) {
			String ssid = connectionInfo.getSSID();
			if (ssid != null) {
				// Quotes the system places around the SSID are removed; null connection info or
				// SSID gives null.
				ss = ssid.replaceAll("\"", "");
			}
		}
		return ss;
	}

	public String getBssid() {
		String ss = null;
		refreshConnectionInfo();
		if (connectionInfo != null) {
			String bssid = connectionInfo.getBSSID();
			// The same quote stripping is applied to the BSSID; null when no BSSID is reported.
			if (bssid != null)
				ss = bssid.replaceAll("\"", "");
		}
		return ss;
	}
}
