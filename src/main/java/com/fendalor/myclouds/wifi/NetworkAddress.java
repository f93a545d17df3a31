package com.fendalor.myclouds.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * 获取所在的局域子的网段
 * 
 */
public class NetworkAddress {
	private String netmask = "";
	private String ip = "";
	private String network = "";

	/**
	 * 将整数转为八位二进制字符串，超出八位时取最低八位
	 */
	private String toBinaryOctet(int maskBits) {
		// Inputs up to 255 are padded to eight digits; a negative input gives 32 digits, so only
		// the last eight, the low byte, are kept, e.g. -64 becomes 11000000.
		String ret = Integer.toBinaryString(maskBits);
		int neededZeros = 8 - ret.length();
		for (int i = 0; i < neededZeros; i++) {
			ret = "0" + ret;
		}

		if (neededZeros < 0) {
			ret = ret.substring(24, 32);
		}

		return ret;
	}

	public static String getNetworkAddress(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wm.getDhcpInfo();

		NetworkAddress net = new NetworkAddress();
		net.setIp(intToIp(dhcpInfo.ipAddress));
		net.setNetmask(intToIp(dhcpInfo.netmask));
		net.calculateNetwork();
		return net.getNetwork();
	}

	private static String intToIp(int address) {
		return (address & 0xFF) + "." + (address >> 8 & 0xFF) + "."
				+ (address >> 16 & 0xFF) + "." + (address >> 24 & 0xFF);
	}

	private String decimalToBinary(String decimal) {
		return toBinaryOctet(Integer.parseInt(decimal));
	}

	private String binaryDottedToDecimal(String binary) {
		String[] octets = binary.split("\\.");
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < octets.length; i++) {
			retval.append(binaryToInt(octets[i]));
			retval.append(".");
		}
		retval.deleteCharAt(retval.length() - 1);
		return retval.toString();
	}

	private int binaryToInt(String binary) {
		int retval = 0;
		int length = binary.length();
		// Each digit is weighted by two to the power of the digits after it: 11000000 gives 128 +
		// 64 = 192.
		for (int i = 0; i < binary.length(); i++) {
			String temp = String.valueOf(binary.charAt(i));
			length--;
			retval += Integer.parseInt(temp) * (int) Math.pow(2, length);
		}
		return retval;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String string) {
		ip = string;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetmask(String string) {
		netmask = string;
	}

	public String getNetmask() {
		return netmask;
	}

	public void calculateNetwork() {
		String[] netmaskString = getNetmask().split("\\.");
		StringBuffer buf = new StringBuffer();

		// Create the inverse of the netmask so we can do a logical OR on the
		// mask and the IP
		for (int i = 0; i < netmaskString.length; i++) {
			// Inverting 255 gives -256 and inverting 0 gives -1, so the OR keeps masked octets
			// (192 | -256 = -64, back to 192) and turns host octets into -1, which becomes 255.
			netmaskString[i] = String.valueOf((~Integer
					.parseInt(netmaskString[i])));
		}
		String[] ipString = getIp().split("\\.");
		for (int i = 0; i < netmaskString.length; i++) {
			netmaskString[i] = String.valueOf((Integer.parseInt(ipString[i]) | Integer
					.parseInt(netmaskString[i])));
		}

		for (int i = 0; i < netmaskString.length; i++) {
			buf.append(decimalToBinary(netmaskString[i]));
			buf.append(".");
		}
		buf.deleteCharAt(buf.length() - 1); // Adios el último punto

		network = binaryDottedToDecimal(buf.toString());
	}
}
