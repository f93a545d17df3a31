/*
 * Drives the image screens and the file chooser with small real PNGs. `png` writes them either to
 * local storage or into the device share, which the app then reaches over SMB at 127.0.0.1. Native
 * graphics mode and a fixed screen size let bitmaps decode to their real 40×30 size and views lay
 * out. Tests that write into the share remove their files in `finally`, because the share outlives
 * the test.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fendalor.myclouds.model.FileInfo;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 100 to 102 (image grid, pager, photo wall) and 104 (picking a local file). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageJobsTest {

	/**
	 * Creates the directory first, then writes a 40×30 single-colour PNG, so `shows40x30` can tell
	 * the decoded image from any placeholder of another size.
	 */
	private static File png(File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void gridOpensPagerWhoseArrowsAndGridButtonWork() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "grid_" + System.nanoTime());
		ArrayList<String> images = new ArrayList<>();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			images.add(Uri.fromFile(png(dir, name)).toString());
		}
		// Brings up the main screen before the grid is opened.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent open = new Intent().putStringArrayListExtra("zsun_image_list", images).putExtra("isSmb", false);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open).setup().visible().get();
		AbsListView list = (AbsListView) grid.findViewById(R.id.activtiy_photo_grid);
		// Waits for all three entries to reach the grid's adapter before clicking.
		waitFor(() -> list.getAdapter().getCount() == 3, 5000);
		// Taps position 2 (c.png); the list handed to the pager must start with the tapped image.
		list.performItemClick(null, 2, 2);
		Intent pagerIntent = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pagerIntent.getComponent().getClassName());
		assertTrue(pagerIntent.getStringArrayListExtra("zsun_image_list").get(0).endsWith("c.png"));

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().visible().get();
		waitFor(() -> pager.viewPager.getAdapter().getCount() == 3, 5000);
		// The right arrow moves from page 0 to 1. After a jump to page 2, the left arrow must go
		// back to 1, so both arrows step by one page from wherever the pager is.
		pager.rightArrow.performClick();
		assertEquals(1, pager.viewPager.getCurrentItem());
		pager.viewPager.setCurrentItem(2); // a swipe
		pager.leftArrow.performClick();
		assertEquals(1, pager.viewPager.getCurrentItem());
		// The grid button must finish the pager and reopen the grid with all three images.
		pager.galleryButton.performClick();
		waitFor(pager::isFinishing, 5000);
		Intent back = shadowOf(pager).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(3, back.getStringArrayListExtra("zsun_image_list").size());
	}

	/**
	 * True only when the cell's image view holds a `BitmapDrawable` of exactly 40×30, that is, the
	 * decoded file rather than a default drawable.
	 */
	private static boolean shows40x30(android.view.View cell) {
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) cell.findViewById(R.id.image)).getDrawable();
		return shown instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() == 40
				&& ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getHeight() == 30;
	}

	@Test
	public void gridShowsDeviceImages() throws Exception {
		String name = "smbgrid_" + System.nanoTime();
		File dir = new File(SHARE, name);
		ArrayList<String> paths = new ArrayList<>();
		for (String image : new String[] { "a.png", "b.png" }) {
			png(dir, image);
			paths.add("smb://127.0.0.1/public/" + name + "/" + image);
		}
		try {
			// Sets the SMB host and credentials the image loader uses before the grid opens.
			SmbUtils.configure("127.0.0.1", "", "admin", "admin");
			Intent open = new Intent().putStringArrayListExtra("zsun_image_list", paths).putExtra("isSmb", true);
			ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open).setup().visible().get();
			AbsListView list = (AbsListView) grid.findViewById(R.id.activtiy_photo_grid);
			// Both cells must be laid out and showing the decoded 40×30 bitmaps; 30 s allows for
			// the SMB fetches.
			waitFor(() -> list.getChildCount() == 2 && shows40x30(list.getChildAt(0)) && shows40x30(list.getChildAt(1)), 30000);
		} finally {
			// The files are removed before the directory, since `File.delete` does not remove a
			// non-empty directory.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/** Opened with neither an image list nor a picture, the wall opens empty. */
	@Test
	public void photoWallOpensEmptyWithoutImages() throws Exception {
		Intent open = new Intent().setClassName("com.wltx.mycloudclient", PhotoWallActivity.class.getName());
		Activity wall = Robolectric.buildActivity(PhotoWallActivity.class, open).setup().visible().get();
		// `imagePaths` is static, so this checks the wall's shared state as well as its first
		// column.
		assertEquals(0, PhotoWallActivity.imagePaths.length);
		assertEquals(0, ((ViewGroup) wall.findViewById(R.id.image_first_column)).getChildCount());
	}

	@Test
	public void photoWallShowsShareImagesInThreeColumns() throws Exception {
		String name = "wall_" + System.nanoTime();
		File dir = new File(SHARE, name);
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			png(dir, i + ".png");
			// Four images across three columns means at least one lands in the third, which the
			// final assertion checks.
			paths.add("smb://127.0.0.1/public/" + name + "/" + i + ".png");
		}
		dir.setWritable(true, false); // the wall writes its thumbnails to .cache/ beside them, as the share's user
		try {
			SmbUtils.configure("127.0.0.1", "", "admin", "admin");
			Intent open = new Intent(Intent.ACTION_VIEW).setClassName("com.wltx.mycloudclient", PhotoWallActivity.class.getName())
					.putStringArrayListExtra("zsun_image_list", paths);
			Activity wall = Robolectric.buildActivity(PhotoWallActivity.class, open).setup().visible().get();
			int[] columns = { R.id.image_first_column, R.id.image_second_column, R.id.image_third_column };
			// Counts children over all three columns until the four images are placed, whatever
			// the split.
			waitFor(() -> {
				int shown = 0;
				for (int id : columns) {
					shown += ((ViewGroup) wall.findViewById(id)).getChildCount();
				}
				return shown == 4;
			}, 30000);
			assertTrue(((ViewGroup) wall.findViewById(R.id.image_third_column)).getChildCount() > 0);
		} finally {
			// `listFiles` returns null when .cache was never created, so an empty array is used
			// instead. .cache is emptied and removed first so the image directory can then be
			// deleted.
			for (File f : new File(dir, ".cache").listFiles() == null ? new File[0] : new File(dir, ".cache").listFiles()) {
				f.delete();
			}
			new File(dir, ".cache").delete();
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	@Test
	public void chooserReturnsPickedFileUri() throws Exception {
		// The file is placed outside /sdcard, so the chooser has to be walked from the root.
		File dir = new File("/tmp/chooser_" + System.nanoTime());
		File picked = png(dir, "pick.png");
		try {
			FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().visible().get();
			ListView list = chooser.listView.getRefreshableView();
			chooser.onBackPressed(); // climbs from /sdcard to /
			// Each step waits until the named entry is listed, clicks it, and idles the main
			// looper so the next directory's listing can load. The last click picks the file
			// itself.
			for (String step : new String[] { "tmp", dir.getName(), "pick.png" }) {
				waitFor(() -> position(list, step) >= 0, 10000);
				int at = position(list, step);
				list.performItemClick(null, at, at);
				ShadowLooper.idleMainLooper();
			}
			// Picking the file must finish the chooser with `RESULT_OK` and the file's `Uri` as
			// the result data.
			assertTrue(chooser.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
			assertEquals(Uri.fromFile(picked), shadowOf(chooser).getResultIntent().getData());
		} finally {
			picked.delete();
			dir.delete();
		}
	}

	/**
	 * Idles the main looper first so pending adapter updates are applied. Only `FileInfo` items
	 * are compared, and the method returns -1 when there is no adapter or no match.
	 */
	private static int position(ListView list, String name) {
		ShadowLooper.idleMainLooper();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FileInfo && name.equals(((FileInfo) item).name)) {
				return i;
			}
		}
		return -1;
	}
}
