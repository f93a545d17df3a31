package com.fendalor.myclouds.push;

import static com.fendalor.myclouds.TestSupport.startedService;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.fendalor.myclouds.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 106: the main screen starts the push client, which connects to the broker (mosquitto on 127.0.0.1) and shows what arrives. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	@Test
	public void pushedMessageIsShownAsNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String androidId = "push" + Long.toHexString(System.nanoTime());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent start = startedService(PushService.class);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		PushService service = push.get();
		waitFor(() -> service.mqttClient != null, 10000);

		MqttClient sender = new MqttClient("tcp://127.0.0.1:1883", "sender" + androidId, new MemoryPersistence());
		sender.connect();
		sender.publish("sd_as/" + androidId, "Firmware 3.9 is out".getBytes(), 1, false);
		sender.disconnect();
		sender.close();

		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notes.size() > 0, 10000);
		Notification shown = notes.getNotification(0);
		assertEquals("Firmware 3.9 is out", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		main.pause().stop().destroy();
		push.startCommand(0, 2).destroy();
	}
}
