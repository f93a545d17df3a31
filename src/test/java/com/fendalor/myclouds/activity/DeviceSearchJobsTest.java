/*
 * Tests how the app finds the device by UDP broadcast and how it indexes the music category. wifi
 * sets the DhcpInfo that the app derives its broadcast address from. The tests either let
 * MainActivity search on its own or run SmbFindServerTask and answer on that broadcast address,
 * and then read GlobalConsts.ip. The @After method restores the default device address. The
 * indexing test runs InfosService and ScanFileService by hand and checks both the tab list and
 * FileInfoDao.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.startedService;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.activity.service.ScanFileService;
import com.fendalor.myclouds.dao.FileInfoDao;
import com.fendalor.myclouds.model.FileInfo;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 38 (finding the device by UDP on the loopback network) and job 108 (indexing one category of the share). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchJobsTest {

	/** The phone's Wi-Fi as DHCP gave it: address a.b.c.d with the given netmask, so discovery goes to its broadcast address. */
	private static void wifi(int a, int b, int c, int d, int netmask) {
		DhcpInfo dhcp = new DhcpInfo();
		// Packs the first octet into the lowest byte: wifi(127, 0, 0, 1, …) gives bytes 127, 0, 0,
		// 1.
		dhcp.ipAddress = a | b << 8 | c << 16 | d << 24;
		dhcp.netmask = netmask;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	@After
	public void defaultAddress() {
		GlobalConsts.initDefault();
	}

	@Test
	public void deviceTabFindsMovedDeviceByUdp() throws Exception {
		wifi(127, 0, 0, 1, 0x000000ff); // 127.0.0.1/8: the stand-in answers on 127.255.255.255
		GlobalConsts.init("127.0.0.5"); // the address the device answered at before; nothing is there now
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> GlobalConsts.ip.equals("127.0.0.1"), 90000);
		assertEquals("http://127.0.0.1:8080/goform/Getproductinfo", GoformUrls.productInfoUrl);
		waitFor(() -> MainActivity.appState.active, 30000);
		assertEquals(activity.getPageAt(1), activity.getSmbPage());
	}

	@Test
	public void udpReplyNeedsTokenAndValidAddress() throws Exception {
		wifi(127, 1, 0, 1, 0x0000ffff); // 127.1.0.1/16: this test answers on 127.1.255.255
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SmbFileView tab = (SmbFileView) activity.getSmbPage();
		// Binds the broadcast address on port 9083 so that this test receives the search and
		// answers it itself.
		try (DatagramSocket answer = new DatagramSocket(new InetSocketAddress("127.1.255.255", 9083))) {
			String[][] cases = { { "www.devicehub.example&127.0.0.256", "127.0.0.6" }, { "other.example&127.0.0.1", "127.0.0.6" },
					{ "www.devicehub.example", "127.0.0.6" }, { "www.devicehub.example&127.0.0.1", "127.0.0.1" } };
			for (String[] c : cases) {
				// Resetting before each case keeps one case's result from carrying into the next.
				GlobalConsts.init("127.0.0.6");
				Thread search = new Thread(new SmbFindServerTask(tab));
				search.start();
				DatagramPacket got = new DatagramPacket(new byte[64], 64);
				answer.receive(got);
				// The search datagram carries only the token text.
				assertEquals("www.devicehub.example", new String(got.getData(), 0, got.getLength()));
				byte[] reply = c[0].getBytes();
				// The reply goes to the port the search was sent from.
				answer.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), got.getPort()));
				// Waits at most 10 s for the search to end. The assertion message names the reply
				// that failed.
				search.join(10000);
				assertEquals(c[0], c[1], GlobalConsts.ip);
			}
		}
	}

	@Test
	public void musicCategoryIsIndexedFromShare() throws Exception {
		wifi(127, 0, 0, 1, 0xffffffff);
		String name = "scan_" + System.nanoTime();
		File folder = new File(SHARE, name);
		folder.mkdirs();
		Files.write(new File(folder, name + ".mp3").toPath(), new byte[] { 1, 2, 3 });
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Robolectric.buildService(InfosService.class, startedService(InfosService.class)).create();
			FileBaseView tab = (FileBaseView) activity.getSmbPage();
			// Up to 20 rounds, each advancing 7 s of main-looper time and sleeping 500 ms, until
			// the app is active and its state is complete.
			for (int i = 0; i < 20 && !(MainActivity.appState.active && MainActivity.appState.isCompleted()); i++) {
				ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS); // the 7 s poll reads card mode and card status
				Thread.sleep(500);
			}
			tab.getView().findViewById(R.id.title_text).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.category_music).performClick();
			// Waits until a ScanFileService start has been recorded and kept in scan.
			waitFor(() -> startedServiceOrNull() != null, 20000);
			// The scan runs as a started service, and its results must reach the tab's list.
			Robolectric.buildService(ScanFileService.class, scan).create().startCommand(0, 1);
			waitFor(() -> names(tab).contains(name + ".mp3"), 60000);
			boolean indexed = false;
			for (Object info : new FileInfoDao(activity).queryByCategory(MainActivity.appState.serialNumber, FileCategory.Music)) {
				// Each row is checked, so any row with the mp3's name sets indexed.
				indexed |= ((FileInfo) info).name.equals(name + ".mp3");
			}
			assertTrue(indexed);
		} finally {
			new File(folder, name + ".mp3").delete();
			folder.delete();
		}
	}

	private android.content.Intent scan;

	private android.content.Intent startedServiceOrNull() {
		// Keeps the first intent found, so later calls return it and the scan can be built from
		// it.
		if (scan == null) {
			scan = startedService(ScanFileService.class);
		}
		return scan;
	}

	private static ArrayList<String> names(FileBaseView tab) {
		ArrayList<String> names = new ArrayList<>();
		// Reads names in adapter order from the tab's current list.
		for (int i = 0; i < tab.fileAdapter.getCount(); i++) {
			names.add(((FileInfo) tab.fileAdapter.getItem(i)).name);
		}
		return names;
	}
}
