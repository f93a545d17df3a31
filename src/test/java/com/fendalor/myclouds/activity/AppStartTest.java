/*
 * Drives the app from launch to its main screen under Robolectric and saves a picture of it. The
 * launcher shows its welcome view, finishes after a short delay and starts MainActivity. The test
 * then builds MainActivity from that recorded intent and checks that its pager holds two pages
 * built from their layouts, with the second one selected. It starts the poll service by hand so
 * the device tab can finish loading. It then draws the whole window into a bitmap and writes it as
 * a PNG.
 */
package com.fendalor.myclouds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendalor.myclouds.TestSupport;
import com.fendalor.myclouds.activity.service.InfosService;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the main screen with both tabs built from their real layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	@Test
	public void launcherOpensMainScreenWithBothTabs() throws Exception {
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertNotNull(start.findViewById(R.id.welcome));
		// Runs the main-looper tasks that fall due within two seconds, so the launcher's delayed
		// step that finishes it and starts the next screen actually runs.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(start.isFinishing());
		// Robolectric only records started activities, and this call returns the recorded intent;
		// passing that intent to buildActivity below gives MainActivity the same extras a real
		// launch would.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// visible() attaches the window and lays out the views, so the decor view below has a real
		// width and height for the bitmap.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
		ShadowLooper.idleMainLooper();
		MainActivity activity = main.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tabpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 1 is the device tab that the rest of the test waits on and photographs.
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(activity.getPageAt(0).getView().findViewById(R.id.file_listview));
		assertNotNull(activity.getPageAt(1).getView().findViewById(R.id.file_listview));

		// The device poll that onResume starts (Robolectric only records it) lets the device tab
		// log in and show the share before the picture is taken.
		Robolectric.buildService(InfosService.class, TestSupport.startedService(InfosService.class)).create();
		View page = activity.getPageAt(1).getView();
		// Ready means the share's top bar is shown and the progress view is hidden, which needs
		// the login started by the service above; the wait gives up after 30 seconds.
		TestSupport.waitFor(() -> page.findViewById(R.id.top_layout).isShown() && !page.findViewById(R.id.progress_view).isShown(), 30000);
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so this relies on the layout done
		// by visible().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the test's working directory, and mkdirs lets the first run
		// create the folder.
		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
