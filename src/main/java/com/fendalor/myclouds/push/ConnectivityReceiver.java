package com.fendalor.myclouds.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {

	final PushService service;

	ConnectivityReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获得连接信息
		NetworkInfo networkInfo = intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// 是否为连接
		boolean connected = networkInfo != null && networkInfo.isConnected();

		// Logic to turn on/off the services are in the service...
		service.logInfo("Connectivity changed: connected=" + connected);

		// A missing network-info extra counts as disconnected. On reconnect, PushService.reconnect
		// itself checks started and that no client exists.
		if (connected) {
			service.reconnect();
		} else if (service.mqttClient != null) {

			// drop the connection while the network is down
			service.mqttClient.disconnect();
			// Cancelled so no reconnect alarm fires while offline. The next connected broadcast
			// starts a new connection.
			service.cancelReconnect();
			service.mqttClient = null;
		}
	}

}
