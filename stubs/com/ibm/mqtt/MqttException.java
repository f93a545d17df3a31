// Stand-in for the exception type of IBM's MQTT client, which no registry serves; the app's
// own MqttConnection wraps the served client's exceptions in it.
package com.ibm.mqtt;

public class MqttException extends Exception {
	public MqttException() {
	}

	public MqttException(String message) {
		super(message);
	}

	public MqttException(Throwable cause) {
		super(cause);
	}
}
