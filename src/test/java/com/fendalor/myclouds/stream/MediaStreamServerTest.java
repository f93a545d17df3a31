package com.fendalor.myclouds.stream;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fendalor.myclouds.activity.GlobalConsts;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's HTTP service streams files of the device's share to players. */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamServerTest {
	private final byte[] bytes = new byte[200000];
	private File file;
	private ServiceController<HTTPService> service;

	@Before
	public void startService() throws Exception {
		new Random().nextBytes(bytes);
		file = new File(SHARE, "stream_" + System.nanoTime() + " Tom & Jerry.mp3");
		Files.write(file.toPath(), bytes);
		// As the device tab sets up the share before anything is played from it.
		SmbUtils.configure(GlobalConsts.ip, GlobalConsts.suffix, "admin", "admin");
		ServerEndpoint.port = 0;
		service = Robolectric.buildService(HTTPService.class).create();
		waitFor(() -> ServerEndpoint.port != 0, 10000);
	}

	@After
	public void stopService() {
		service.destroy();
		file.delete();
	}

	private HttpURLConnection get(String path, String range) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerEndpoint.port + path).openConnection();
		if (range != null)
			c.setRequestProperty("Range", range);
		return c;
	}

	private static byte[] body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private String fileUrl() {
		return "/url=" + FormatUtils.urlEncode("/" + file.getName());
	}

	@Test
	public void getStreamsTheWholeFile() throws Exception {
		HttpURLConnection c = get(fileUrl(), null);
		assertEquals(200, c.getResponseCode());
		assertEquals("audio/mpeg", c.getContentType());
		assertEquals(bytes.length, c.getContentLengthLong());
		assertArrayEquals(bytes, body(c));
	}

	@Test
	public void rangeGetsPartialContent() throws Exception {
		HttpURLConnection c = get(fileUrl(), "bytes=70000-150000");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 70000-150000/200000", c.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(bytes, 70000, 150001), body(c));
	}

	@Test
	public void pathOutsideUrlIsBadRequest() throws Exception {
		assertEquals(400, get("/" + file.getName(), null).getResponseCode());
	}

	/** A recording that fails, here on phone storage that cannot be written, ends the player's response. */
	@Test
	public void recordingErrorEndsTheResponse() throws Exception {
		// Over 5 MiB the file is recorded to temp files on the phone's storage; a file stands
		// where their folder goes, so the recorder's first write fails.
		File big = new File(SHARE, "stream_" + System.nanoTime() + " big.mp3");
		Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File blocker = new File(Environment.getExternalStorageDirectory(), "SuperdiskAnysave/video");
		blocker.getParentFile().mkdirs();
		blocker.createNewFile();
		try {
			HttpURLConnection c = get("/url=" + FormatUtils.urlEncode("/" + big.getName()), null);
			c.setRequestProperty("Connection", "close");
			c.setReadTimeout(30000);
			assertEquals(200, c.getResponseCode());
			long start = System.currentTimeMillis();
			try {
				body(c);
			} catch (IOException e) {
				// the body ends short: a premature end on newer JDKs, or the read timeout
			}
			// Unless the recorder says it has finished, the writer waits out 200 empty polls
			// 500 ms apart (about 100 s) before the connection closes.
			assertTrue(System.currentTimeMillis() - start < 20000);
		} finally {
			big.delete();
		}
	}
}
