/*
 * Keeps one Listener per local address, all on one port, and applies close, start, stop and
 * callback registration to each in turn. setPort stores the port and binds, so listeners exist
 * only after it succeeds; startAll and dispatch act only on listeners bound by then.
 */
package org.cybergarage.http;

import java.net.InetAddress;
import java.util.Vector;

import org.cybergarage.net.NetworkInterfaces;

public class ListenerGroup extends Vector {
	private java.net.InetAddress[] addresses = null;
    /**
     * Port used by bindAll until setPort replaces it.
     */
    private int port = 4004;

	public ListenerGroup() {
	}

	public Listener getListener(int index) {
		return (Listener) super.get(index);
	}

	public void closeAll() {
		int count = this.size();
		for (int i = 0; i < count; ++i)
			this.getListener(i).close();
	}

	public void dispatch(Callback callback) {
		int count = this.size();
		for (int i = 0; i < count; ++i) {
			this.getListener(i).addCallback(callback);
		}
	}

	/**
	 * Addresses come from the addresses field when it is set, otherwise from every host address
	 * NetworkInterfaces reports. A null address or a failed open closes and removes all listeners
	 * added so far, and the loop goes on with the next address.
	 */
	public int bindAll() {
		String[] bindaddrs = null;
		Listener listener = null;

		InetAddress[] addrs = this.addresses;
		if (addrs != null) {
			bindaddrs = new String[addrs.length];
			for (int i = 0; i < addrs.length; ++i)
				bindaddrs[i] = addrs[i].getHostAddress();
		} else {
			int count = NetworkInterfaces.getHostAddressCount();
			bindaddrs = new String[count];
			for (int i = 0; i < count; ++i)
				bindaddrs[i] = NetworkInterfaces.getHostAddress(i);
		}

		int boundCount = 0;

		for (int i = 0; i < bindaddrs.length; ++i) {
			listener = new Listener();
			if (bindaddrs[i] == null
					|| !listener.open(bindaddrs[i], this.port)) {
				this.closeAll();
				this.clear();
			} else {
				this.add(listener);
				++boundCount;
			}
		}
		return boundCount;
	}

	public boolean setPort(int port) {
		this.port = port;

		// Binding runs on every port change; the result is true when bindAll counted at least one
		// successful open.
		int boundCount = this.bindAll();

		return (boundCount != 0);
	}

	public void startAll() {
		int count = this.size();
		for (int i = 0; i < count; ++i)
			this.getListener(i).startListening();
	}

	public void stopAll() {
		int count = this.size();
		for (int i = 0; i < count; ++i)
			this.getListener(i).stopListening();
	}
}
