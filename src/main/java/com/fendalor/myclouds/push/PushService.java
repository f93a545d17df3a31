package com.fendalor.myclouds.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;

import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.log.LogUtil;

/**
 * Handles start, stop, keep-alive and reconnect intents. These arrive through startService and
 * through AlarmManager PendingIntents.
 */
public class PushService extends Service {

	static int port = 1883;
	static MqttPersistence persistence = null;
	static boolean autoReconnect = true;
	static short keepAliveSeconds = 15 * 60;
	static int[] attemptCounter = new int[] { 0 };
	static int failureCount = 0;
	static boolean connecting = false;

	public static String actionPrefix = "sd_as";
	/**
	 * These are fixed when the class loads. Changing actionPrefix later does not change them.
	 */
	private static final String actionStart = actionPrefix + ".START";
	private static final String actionStop = actionPrefix + ".STOP";
	private static final String actionKeepAlive = actionPrefix + ".KEEP_ALIVE";
	private static final String actionReconnect = actionPrefix + ".RECONNECT";

	/**
	 * Replaced by the app_name string resource in onCreate.
	 */
	public static String appName = "Superdisk - Anysave";

	private ConnectivityManager connectivityManager;

	private NotificationManager notificationManager;

	private boolean started;

	// This is the instance of an MQTT connection.
	MqttConnection mqttClient = null;

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	SharedPreferences prefs;

	long startTime;

	/**
	 * Start MQTT Client
	 * 
	 * @param context
	 *            Context to start MQTT from
	 */
	public static void startPush(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(actionStart);
		context.startService(intent);
	}

	// Log helper functions.
	void logInfo(String data) {
		log(data, null);
	}

	/**
	 * Combine logging Tag Date Data Time to a single helper function.
	 */
	final void log(String data, Throwable e) {
		if (e != null) {
			LogUtil.errorWithException("PushService", data, e);
		} else {
			LogUtil.info("PushService", data);
		}
	}

	/**
	 * Persisted so that onCreate can resume the connection after the process is killed.
	 */
	void setStarted(boolean started) {
		prefs.edit().putBoolean("isStarted", started).commit();
		this.started = started;
	}

	/**
	 * Stop MQTT Client.
	 * 
	 * @param context
	 *            Context to stop MQTT from
	 */
	public static void stopPush(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(actionStop);
		context.startService(intent);
	}

	void showNotification(String text) {
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
				MainActivity.class), 0);
		Notification n = new Notification.Builder(this).setContentTitle(appName)
				.setContentText(text).setContentIntent(pi).build();

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;

		n.icon = R.drawable.app_icon;
		n.when = System.currentTimeMillis();

		notificationManager.notify(0, n);
	}

	private void recoverCrashedService() {
		// start service if it was alredy started
		if (wasStarted() == true) {
			logInfo("Handling crashed service...");

			cancelKeepAlive();

			startConnection();
		}
	}

	private boolean wasStarted() {
		return prefs.getBoolean("isStarted", false);
	}

	private synchronized void startConnection() {
		logInfo("Starting service...");
		// started becomes true only after ConnectRunnable finishes its attempt, even a failed one.
		// A second start before then is not rejected here.
		if (started) {
			LogUtil.debug("PushService",
					"Attempt to start connection that is already active");
			return;
		}

		// Establish an MQTT connection
		connect();
		// Register a connectivity listener
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private synchronized void stopConnection() {
		if (!started) {
			LogUtil.debug("PushService", "Attempt to stop connection not active.");
			return;
		}

		// The persisted flag is cleared first, so a later onCreate does not recover the
		// connection.
		setStarted(false);
		unregisterReceiver(connectivityReceiver);
		cancelReconnect();

		if (mqttClient != null) {

			mqttClient.disconnect();
			mqttClient = null;
		}

	}

	private synchronized void connect() {
		logInfo("Connecting...");
		// The MqttConnection is built off the calling thread. mqttClient is assigned from that
		// thread.
		Thread me = new Thread(new ConnectRunnable(this));
		me.start();
	}

	private synchronized void sendKeepAlive() {
		try {
			// If the ping fails, the client is dropped and, while a network is up, a reconnect is
			// scheduled as after a lost connection. reconnect() then sees no client and connects.
			if (started && mqttClient != null)
				mqttClient.ping();

		} catch (MqttException e) {
			// Send an error log message
			log("MqttException: "
					+ (e.getMessage() != null ? e.getMessage() : "NULL"), e);

			// Failed to send keepalive ping, so disconnect
			mqttClient.disconnect();
			mqttClient = null;
			cancelReconnect();
			if (isNetworkConnected()) {
				scheduleReconnect(startTime);
			}
		}
	}

	/**
	 * Schedule application level keep-alive using the alarm manager.
	 */
	final void scheduleKeepAlive() {
		// Schedule the alarm!
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(actionKeepAlive);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		// Fires every 1680000 ms (28 minutes), first one interval from now, waking the device.
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		// calc the trigger time
		long triggerTime = System.currentTimeMillis() + 1680000L;

		// Wake up the device to fire a regular heartbeat message
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 1680000L, // millisec
				pi);
	}

	final void cancelKeepAlive() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(actionKeepAlive);
		// The same class, action and request code as scheduleKeepAlive, so this PendingIntent
		// matches the scheduled alarm and cancel finds it.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmMgr.cancel(pi);
	}

	final synchronized void reconnect() {

		// Both the connectivity receiver and the reconnect alarm call this. Nothing happens once
		// stopped or while a client exists.
		if (started && mqttClient == null) {
			// Connect if (we are started) and there is no mqttClient already

			logInfo("Reconnecting...");

			connect();
		}
	}

	final boolean isNetworkConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		return info == null ? false : info.isConnected();
	}

	public void cancelReconnect() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(actionReconnect);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmMgr.cancel(pi);
	}

	public void scheduleReconnect(long startTime) {
		// the last retry interval
		long interval = prefs.getLong("retryInterval", 60 * 1000);

		// Calculate the elapsed time since the start
		long now = System.currentTimeMillis();
		// The time is measured from service creation, not from the last attempt.
		long elapsed = now - startTime;

		// Set an appropriate interval based on the elapsed time since start

		if (elapsed < interval) {
			// Backoff: 60 s, then 240 s, then 960 s, then capped at 1800 s.
			interval = Math.min(interval * 4, 30 * 60 * 1000);
		} else {
			// Once the service has been alive longer than the last interval, the delay resets to
			// one minute.
			interval = 60 * 1000;
		}

		logInfo("Rescheduling connection in " + interval + "ms.");

		// Save the new internval
		prefs.edit().putLong("retryInterval", interval).commit();

		// Schedule a reconnect using the alarm manager.
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(actionReconnect);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		// A one-shot alarm; each failed attempt must schedule the next.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is driven only by intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		logInfo("Creating service");
		startTime = System.currentTimeMillis();
		appName = getApplicationContext().getString(R.string.app_name);

		// Get instances of preferences, connectivity manager and notification
		// manager
		prefs = getSharedPreferences("PushService", MODE_PRIVATE);
		// The client id ConnectRunnable reads: this phone's Android ID.
		prefs.edit().putString("deviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).commit();

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		/*
		 * If our process was reaped by the system for any reason we need to
		 * restore our state with merely a call to onCreate. We record the last
		 * "started" value and restore it here if necessary.
		 */
		recoverCrashedService();

	}

	/**
	 * Called when the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		logInfo("Service destroyed (started=" + started + ")");

		// Stop if we have been started
		if (started) {
			stopConnection();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		logInfo("Service started with intent=" + intent);

		// A null intent or an unknown or null action is ignored.
		if (intent != null) {
			String action = intent.getAction();

			if (action != null) {
				if (action.equals(actionStop)) {
					// Stop the service
					stopConnection();
					stopSelf();
				} else if (action.equals(actionStart)) {
					// Start the service
					startConnection();
				} else if (action.equals(actionKeepAlive)) {
					// Send KeepAlive
					sendKeepAlive();
				} else if (action.equals(actionReconnect)) {
					// Reconnect
					if (isNetworkConnected()) {
						// When offline, the alarm is dropped and no new one is scheduled here. The
						// connectivity receiver reconnects later.
						reconnect();
					}
				}

			}
		}

	}

}
