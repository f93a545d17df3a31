package com.fendalor.worker;

import org.cybergarage.http.Callback;
import org.cybergarage.http.ListenerGroup;
import org.cybergarage.http.RequestContext;

public abstract class WorkerThread extends Thread implements Callback {
	protected ListenerGroup messageQueue = new ListenerGroup();
	protected RequestContext listener = null;
	/**
	 * Used until setPort is called.
	 */
	protected int port = 4004;
	protected String host = null;
	
	public WorkerThread(){
		
	}
	
	public ListenerGroup getMessageQueue() {
		return messageQueue;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getPort() {
		return port;
	}

	/**
	 * Listeners are stopped and closed before the group is cleared. The interrupt ends run only if
	 * run checks for it.
	 */
	public void shutdown() {
		if (messageQueue != null) {
			messageQueue.stopAll();
			messageQueue.closeAll();
			messageQueue.clear();
		}

		this.interrupt();
	}	
}
