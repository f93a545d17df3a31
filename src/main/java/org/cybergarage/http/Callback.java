package org.cybergarage.http;

/**
 * Receives every request a Listener reads; the implementation answers through the exchange.
 */
public interface Callback {
	void onRequest(HttpExchange exchange);
}
