/*
 * Serves one accepted socket on its own thread, reading requests into a single reused HttpExchange
 * and passing each to the listener while keep-alive holds, then closing the connection.
 */
package org.cybergarage.http;

import java.net.Socket;

public class ClientHandler extends Thread {
	private Listener listener = null;
	private Socket socket = null;

	public ClientHandler(Listener listener, Socket socket) {
		super("Cyber.HTTPServerThread");
		this.listener = listener;
		this.socket = socket;
	}

	public void run() {
		HttpExchange exchange = null;

		ResponseWriter responseWriter = new ResponseWriter(socket);

		if (responseWriter.openStreams()) {
			exchange = new HttpExchange();
			exchange.setResponseWriter(responseWriter);

			while (exchange.readRequest()) {
				listener.handleRequest(exchange);
				if (!exchange.isKeepAlive())
					break;
			}

			responseWriter.close();
		}
	}

}
