package com.fendalor.myclouds.push;

import static com.fendalor.myclouds.TestSupport.startedService;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Job 106: the main screen starts the push client, which connects to the broker (mosquitto on 127.0.0.1) and shows what arrives. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	@Test
	public void pushedMessageIsShownAsNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A new id each run gives a new topic and a new sender client id.
		String androidId = "push" + Long.toHexString(System.nanoTime());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The start intent recorded for PushService; the service is built from it because
		// Robolectric does not run started services itself.
		Intent start = startedService(PushService.class);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		PushService service = push.get();
		// Waits up to 10 000 ms for the service to create its MQTT client before anything is
		// published.
		waitFor(() -> service.mqttClient != null, 10000);

		MqttClient sender = new MqttClient("tcp://127.0.0.1:1883", "sender" + androidId, new MemoryPersistence());
		sender.connect();
		// QoS 1 and not retained, sent to the topic made from this run's id.
		sender.publish("sd_as/" + androidId, "Firmware 3.9 is out".getBytes(), 1, false);
		sender.disconnect();
		sender.close();

		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notes.size() > 0, 10000);
		// The pushed message is posted as notification id 0.
		Notification shown = notes.getNotification(0);
		assertEquals("Firmware 3.9 is out", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		main.pause().stop().destroy();
		push.startCommand(0, 2).destroy();
	}

	/** A keep-alive ping that fails while the network stays up is followed by a reconnect, and push connects again. */
	@Test
	public void failedKeepAliveIsFollowedByAReconnect() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String androidId = "ping" + Long.toHexString(System.nanoTime());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent start = startedService(PushService.class);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		PushService service = push.get();
		// Also waits for the service's private started field to be true, read through reflection.
		waitFor(() -> service.mqttClient != null && ReflectionHelpers.<Boolean>getField(service, "started"), 10000);
		// The alarms the service scheduled, from which the keep-alive and reconnect intents are
		// taken.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));

		// The link to the broker goes while the phone's network stays up, so the next keep-alive ping fails.
		ReflectionHelpers.<MqttClient>getField(service.mqttClient, "client").disconnect();
		// Keep-alive goes first, so its ping meets the broken link; reconnect then runs with start
		// id 3.
		push.withIntent(alarmIntent(alarms, "sd_as.KEEP_ALIVE")).startCommand(0, 2);
		push.withIntent(alarmIntent(alarms, "sd_as.RECONNECT")).startCommand(0, 3);
		// Passes once the service holds an MQTT client again after the reconnect intent.
		waitFor(() -> service.mqttClient != null, 10000);

		main.pause().stop().destroy();
		// The controller still holds the RECONNECT intent, so the original start intent is set
		// back before the last command.
		push.withIntent(start).startCommand(0, 4).destroy();
	}

	/** The intent that the scheduled alarm with the given action would deliver to the service. */
	private static Intent alarmIntent(ShadowAlarmManager alarms, String action) {
		// Returns the first scheduled alarm whose saved intent has the given action; otherwise it
		// fails the test.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError("no " + action + " alarm scheduled");
	}
}
