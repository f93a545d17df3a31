package org.jalvovia.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jalvovia.log.Log2;

/**
 * One server socket on one address and port. Its accept thread hands each connection to a new
 * ClientHandler, which passes every request it reads back to handleRequest.
 */
public class Listener implements Runnable {
	/**
	 * Read timeout of accepted sockets, so an idle keep-alive connection frees its thread.
	 */
	private static final int SOCKET_TIMEOUT = 80 * 1000;

	private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
	private ServerSocket serverSocket = null;
	private String bindAddress = "";
	private int bindPort = 0;
	private volatile Thread acceptThread = null;

	public Listener() {
	}

	/**
	 * False when addr cannot be resolved or the port cannot be bound on it.
	 */
	public boolean open(String addr, int port) {
		if (serverSocket != null)
			return true;
		try {
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName(addr));
		} catch (IOException e) {
			return false;
		}
		bindAddress = addr;
		bindPort = serverSocket.getLocalPort();
		return true;
	}

	/**
	 * Closing the socket also ends a blocked accept.
	 */
	public void close() {
		if (serverSocket == null)
			return;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		serverSocket = null;
	}

	public String getBindAddress() {
		return bindAddress;
	}

	public int getBindPort() {
		return bindPort;
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	/**
	 * A callback that throws (a malformed escape in the URI, say) has sent nothing yet, so the
	 * request gets a 400 instead of the exception ending the app.
	 */
	public void handleRequest(HttpExchange exchange) {
		for (Callback callback : callbacks) {
			try {
				callback.onRequest(exchange);
			} catch (RuntimeException e) {
				Log2.printException(e);
				exchange.returnBadRequest();
			}
		}
	}

	public void run() {
		ServerSocket server = serverSocket;
		while (server != null && acceptThread == Thread.currentThread()) {
			Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				// the socket was closed, or accept failed
				break;
			}
			try {
				socket.setSoTimeout(SOCKET_TIMEOUT);
			} catch (IOException e) {
			}
			new ClientHandler(this, socket).start();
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
