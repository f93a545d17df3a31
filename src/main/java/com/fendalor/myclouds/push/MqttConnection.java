package com.fendalor.myclouds.push;

import com.ibm.mqtt.MqttException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The MQTT connection of PushService. It subscribes to actionPrefix/clientId, shows every message
 * as a notification and publishes keep-alives to actionPrefix/keepalive. Paho's exceptions are
 * wrapped in com.ibm.mqtt.MqttException.
 */
class MqttConnection implements MqttCallback {

	private final PushService service;
	private final String clientId;
	private final MqttClient client;

	MqttConnection(PushService service, String brokerHost, String clientId) throws MqttException {
		this.service = service;
		this.clientId = clientId;
		String topic = PushService.actionPrefix + "/" + clientId;
		try {
			// MemoryPersistence keeps in-flight message state only in memory, so nothing survives
			// the process.
			client = new MqttClient("tcp://" + brokerHost + ":" + PushService.port, clientId,
					new MemoryPersistence());
			client.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			// A clean session drops the broker-side subscription between connections, so subscribe
			// must follow every connect.
			options.setCleanSession(true);
			options.setKeepAliveInterval(PushService.keepAliveSeconds);
			client.connect(options);
			client.subscribe(topic, 0);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			// Any failure leaves the constructor by exception, so no keep-alive is scheduled for a
			// half-built connection.
			throw new MqttException(e);
		}
		service.logInfo("Connection established to " + brokerHost + " on topic " + topic);
		service.scheduleKeepAlive();
	}

	void ping() throws MqttException {
		try {
			// Publishes the client id as payload at QoS 0, not retained.
			client.publish(PushService.actionPrefix + "/keepalive", clientId.getBytes(), 0, false);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	void disconnect() {
		// Keep-alives are cancelled first, so none fires against a client being torn down; the
		// disconnect waits 0 ms to quiesce and up to 2000 ms to finish.
		service.cancelKeepAlive();
		try {
			client.disconnectForcibly(0, 2000);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			// Errors are only logged, so disconnect never throws.
			service.log("MqttException: " + e.getMessage(), e);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		service.log("Loss of connection", cause);
		service.cancelKeepAlive();
		service.mqttClient = null;
		// Same retry rule as a failed connect in ConnectRunnable.
		if (service.isNetworkConnected()) {
			service.scheduleReconnect(service.startTime);
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// The payload is decoded with the platform default charset.
		String text = new String(message.getPayload());
		service.logInfo("Got message: " + text);
		service.showNotification(text);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
