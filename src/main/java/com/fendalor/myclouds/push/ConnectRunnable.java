package com.fendalor.myclouds.push;

import com.ibm.mqtt.MqttException;

// Connects to the MQTT broker on a background thread
class ConnectRunnable implements Runnable {

	final PushService service;

	ConnectRunnable(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Without a stored device ID no connection is tried and started is left unchanged.
		String deviceId = service.prefs.getString("deviceID", null);

		if (deviceId == null) {
			service.logInfo("Device ID not found.");
		} else {
			try {
				// Create connection spec
				service.mqttClient = new MqttConnection(service,
						System.getProperty("mqtt.host", "mqtt-broker.example"), deviceId);

			} catch (MqttException e) {
				// Schedule reconnect
				service.logInfo("MqttException: "
						+ (e.getMessage() != null ? e.getMessage() : "NULL"));

				// Retries are scheduled only while a network is up. Otherwise the next
				// connectivity broadcast triggers reconnect.
				if (service.isNetworkConnected()) {
					service.scheduleReconnect(service.startTime);
				}
			}

			// mark the service as started, also after a failed attempt
			service.setStarted(true);
		}

	}
}
