package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.model.FileInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen logs in to the device stand-in and its device tab lists the share. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

	@Test
	public void mainScreenLogsInToDevice() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.appState.active, 20000);
		assertEquals("SD100", MainActivity.appState.productType);
		assertEquals("0001", MainActivity.appState.serialNumber);
		// A refused setDateTime schedules another attempt (message 1022); an answered one does not.
		long settle = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > settle, 3000);
		assertFalse(activity.handler.hasMessages(1022));
	}

	@Test
	public void deviceTabListsShareFolder() throws Exception {
		String name = "devtab_" + System.nanoTime();
		File folder = new File(SHARE, name + "_dir");
		File file = new File(SHARE, name + ".txt");
		folder.mkdir();
		Files.write(file.toPath(), "hello".getBytes());
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The status service the screen starts on resume, run as the system runs it.
			Robolectric.buildService(InfosService.class).create();
			FileBaseView tab = (FileBaseView) activity.getPageAt(1);
			waitFor(() -> names(tab).contains(name + "_dir") && names(tab).contains(name + ".txt"), 30000);
		} finally {
			file.delete();
			folder.delete();
		}
	}

	private static List<String> names(FileBaseView tab) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tab.fileAdapter.getCount(); i++)
			names.add(((FileInfo) tab.fileAdapter.getItem(i)).name);
		return names;
	}
}
