package org.cybergarage.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * One server socket on one address and port. Its accept thread hands each connection to a new
 * ClientHandler, which passes every request it reads back to handleRequest.
 */
public class Listener implements Runnable {
	private final Vector<Callback> callbacks = new Vector<Callback>();
	private ServerSocket serverSocket = null;
	private volatile Thread acceptThread = null;

	public Listener() {
	}

	/**
	 * False when addr cannot be resolved or the port cannot be bound on it.
	 */
	public boolean open(String addr, int port) {
		try {
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName(addr));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Closing the socket also ends a blocked accept.
	 */
	public void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public String getBindAddress() {
		return serverSocket.getInetAddress().getHostAddress();
	}

	public int getBindPort() {
		return serverSocket.getLocalPort();
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void handleRequest(HttpExchange exchange) {
		for (Callback callback : callbacks)
			callback.onRequest(exchange);
	}

	public void run() {
		while (acceptThread == Thread.currentThread()) {
			try {
				new ClientHandler(this, serverSocket.accept()).start();
			} catch (IOException e) {
				// the socket was closed
				break;
			}
		}
	}

	public void startListening() {
		acceptThread = new Thread(this, "Cyber.HTTPServer");
		acceptThread.start();
	}

	/**
	 * The accept thread ends at its next accept, or at once when close follows.
	 */
	public void stopListening() {
		acceptThread = null;
	}
}
