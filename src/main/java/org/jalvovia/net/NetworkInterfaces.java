package org.jalvovia.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * The IPv4 addresses of this machine's interfaces that are up, ordered by interface index with
 * loopback addresses last, so a device without a LAN still has 127.0.0.1.
 */
public class NetworkInterfaces {
	private static volatile List<String> addresses = new ArrayList<String>();

	/**
	 * Enumerates the interfaces afresh; getHostAddress reads the list this call made.
	 */
	public static int getHostAddressCount() {
		List<String> lan = new ArrayList<String>();
		List<String> loopback = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
			List<NetworkInterface> nis = all == null ? new ArrayList<NetworkInterface>() : Collections.list(all);
			Collections.sort(nis, new Comparator<NetworkInterface>() {
				public int compare(NetworkInterface a, NetworkInterface b) {
					return a.getIndex() - b.getIndex();
				}
			});
			for (NetworkInterface ni : nis) {
				if (!ni.isUp())
					continue;
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address)
						(addr.isLoopbackAddress() ? loopback : lan).add(addr.getHostAddress());
				}
			}
		} catch (SocketException e) {
			// keep what was listed before the failure
		}
		lan.addAll(loopback);
		addresses = lan;
		return lan.size();
	}

	/**
	 * Null when index is outside the list the last count made.
	 */
	public static String getHostAddress(int index) {
		List<String> list = addresses;
		return (0 <= index && index < list.size()) ? list.get(index) : null;
	}
}
