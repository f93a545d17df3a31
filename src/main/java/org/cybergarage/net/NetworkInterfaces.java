package org.cybergarage.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The IPv4 addresses of this machine's interfaces that are up, loopback addresses last, so a
 * device without a LAN still has 127.0.0.1.
 */
public class NetworkInterfaces {
	private static List<String> addresses = new ArrayList<String>();

	/**
	 * Enumerates the interfaces afresh; getHostAddress reads the list this call made.
	 */
	public static int getHostAddressCount() {
		List<String> lan = new ArrayList<String>();
		List<String> loopback = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp())
					continue;
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address)
						(addr.isLoopbackAddress() ? loopback : lan).add(addr.getHostAddress());
				}
			}
		} catch (SocketException e) {
		}
		lan.addAll(loopback);
		addresses = lan;
		return lan.size();
	}

	public static String getHostAddress(int index) {
		return addresses.get(index);
	}
}
