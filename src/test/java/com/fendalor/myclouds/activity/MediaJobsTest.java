package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.startedService;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.stream.HTTPService;
import com.fendalor.myclouds.stream.ServerEndpoint;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 6 and 105: a device audio file tapped in the device tab goes to a player as a URL of the app's media server, which serves its bytes. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	@Test
	public void tappedDeviceSongStreamsToPlayer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		// With an all-ones netmask, the fake network holds a single address, as in the main-screen
		// tests.
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		ComponentName player = new ComponentName("org.example.player", "org.example.player.Play"); // a player app on the phone
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter plays = new IntentFilter(Intent.ACTION_VIEW);
		plays.addCategory(Intent.CATEGORY_DEFAULT);
		plays.addDataScheme("http");
		plays.addDataType("audio/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, plays);
		// nanoTime keeps the file name unique in the shared share directory.
		String name = "song_" + System.nanoTime() + ".mp3";
		File song = new File(SHARE, name);
		byte[] bytes = new byte[70000];
		for (int i = 0; i < bytes.length; i++) {
			// A known byte pattern: for example, i = 9 gives 279, stored as 23. Since 31 is odd,
			// the pattern repeats every 256 bytes.
			bytes[i] = (byte) (i * 31);
		}
		Files.write(song.toPath(), bytes);
		ServiceController<HTTPService> server = null;
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Both services are built from the intents the main screen sent, so they run with what
			// the screen asked for.
			server = Robolectric.buildService(HTTPService.class, startedService(HTTPService.class)).create();
			Robolectric.buildService(InfosService.class, startedService(InfosService.class)).create();
			FileBaseView tab = (FileBaseView) activity.getSmbPage();
			int[] row = { -1 };
			// Up to 20 rounds, each advancing 7 s of looper time and sleeping 0.5 s, until the
			// device tab's adapter lists the file; `row[0]` stays -1 until then.
			for (int i = 0; i < 20 && row[0] < 0; i++) {
				ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
				Thread.sleep(500);
				for (int j = 0; j < tab.fileAdapter.getCount(); j++) {
					if (((FileInfo) tab.fileAdapter.getItem(j)).name.equals(name)) {
						row[0] = j;
					}
				}
			}
			assertTrue(name, row[0] >= 0);
			ListView list = tab.listView.getRefreshableView();
			// The refreshable list may have header views, so the click position is offset by their
			// count while the id stays the adapter index.
			list.performItemClick(null, row[0] + list.getHeaderViewsCount(), row[0]);
			ShadowLooper.idleMainLooper();
			Intent play = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals("audio/mpeg", play.getType());
			Uri url = play.getData();
			// The path holds the file's share path with "/" encoded as %2F, on the port
			// `ServerEndpoint` reports. The same URL must head the audio list extra.
			assertEquals("/url=%2F" + name, url.getEncodedPath());
			assertEquals(ServerEndpoint.port, url.getPort());
			assertEquals(url.toString(), play.getStringArrayListExtra("zsun_audio_list").get(0));
			// the server listens on every address of this machine; the test reaches it on loopback
			try (InputStream in = new URL("http://127.0.0.1:" + url.getPort() + url.getEncodedPath()).openStream()) {
				// Reading the URL must return exactly the 70000 bytes written to the share.
				assertArrayEquals(bytes, in.readAllBytes());
			}
		} finally {
			if (server != null) {
				// Destroys the media server only if it was built before a failure.
				server.destroy();
			}
			song.delete();
		}
	}
}
