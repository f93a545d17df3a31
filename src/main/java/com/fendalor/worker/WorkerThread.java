/*
 * Abstract thread base that owns a listener group, a current request context and a port that
 * defaults to 4004. shutdown stops, closes and clears the group, then interrupts the thread.
 */
package com.fendalor.worker;

import org.cybergarage.http.Callback;
import org.cybergarage.http.ListenerGroup;
import org.cybergarage.http.RequestContext;

public abstract class WorkerThread extends Thread implements Callback {
	protected ListenerGroup listenerGroup = new ListenerGroup();
	protected RequestContext currentResponse = null;
	protected int port = 4004;
	protected String host = null;
	
	public WorkerThread(){
		
	}
	
	public ListenerGroup getListenerGroup() {
		return listenerGroup;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getPort() {
		return port;
	}

	public void shutdown() {
		if (listenerGroup != null) {
			listenerGroup.stopAll();
			listenerGroup.closeAll();
			listenerGroup.clear();
		}

		this.interrupt();
	}	
}
