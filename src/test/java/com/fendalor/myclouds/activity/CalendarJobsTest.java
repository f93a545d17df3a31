/*
 * Tests the calendar backup screen. The BackupFixture.Share rule opens the main screen's SMB
 * session, installs an empty provider database and records the backup folder's files. Each test
 * seeds rows in the events table, opens CalendarActivity, waits until it has loaded, and then
 * backs up, lists, restores or deletes through the screen. It checks both the files in the share
 * folder and the rows in the events table.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendalor.myclouds.TestSupport;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More → Backup & restore → Calendars: jobs 96 to 99 against the device stand-in's share. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	/**
	 * The local path of the same folder that AppConfig.eventsBackupPath names on the share; the
	 * rule compares its file list to find files a test created.
	 */
	private static final File DIR = new File(TestSupport.SHARE, ".backup/.events");

	/**
	 * Sorted by title for a stable order, and leaves out _id and eventStatus so restored rows
	 * compare by content alone.
	 */
	private static final String EVENTS = "SELECT calendar_id, title, eventLocation, description, dtstart, dtend, allDay,"
			+ " eventTimezone FROM events ORDER BY title";

	@Rule
	public final BackupFixture.Share share = new BackupFixture.Share(DIR);

	/** Puts an event into the phone's calendar. */
	private static void addEvent(int calendar, String title, String location, long start, int allDay, String timezone) {
		// Every event lasts one hour (3600000 ms), its description is the title plus " notes", and
		// its eventStatus is 1.
		BackupFixture.db.execSQL("INSERT INTO events(calendar_id, title, eventLocation, description, dtstart, dtend, allDay,"
				+ " eventStatus, eventTimezone) VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?)",
				new Object[] { calendar, title, location, title + " notes", start, start + 3600000, allDay, timezone });
	}

	private CalendarActivity open() throws InterruptedException {
		CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class).setup().visible().get();
		// Loading is done when the progress view is gone and pull-to-refresh is enabled again.
		waitFor(() -> screen.progressView.getVisibility() == View.GONE && screen.listView.isPullToRefreshEnabled(), 20000);
		return screen;
	}

	/** The listed backup of this share file, null when it is not listed. */
	private static BackupFile listed(CalendarActivity screen, File file) {
		for (BackupFile item : screen.items) {
			if (item.path.endsWith("/.events/" + file.getName())) {
				return item;
			}
		}
		return null;
	}

	private File backUp(CalendarActivity screen) throws InterruptedException {
		return BackupFixture.backUp(screen, "Calendar backed up.", share, file -> listed(screen, file) != null);
	}

	@Test
	public void backupWritesTheEventsAsOneJsonArray() throws Exception {
		addEvent(1, "Dentist", "Main St", 1700000000000L, 0, "Europe/Paris");
		addEvent(2, "Holiday", null, 1700100000000L, 1, null);
		File file = backUp(open());
		// The name is 14 digits, an underscore, the event count and ".db"; two events give
		// "_2.db".
		assertTrue(file.getName(), file.getName().matches("\\d{14}_2\\.db"));
		JSONArray events = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals(2, events.length());
		assertEquals("Dentist|Main St|Dentist notes|1700000000000|1700003600000|0|Europe/Paris", String.join("|",
				Arrays.asList("title", "location", "decription", "startTime", "endTime", "allDay", "timezone").stream()
						.map(events.optJSONObject(0)::optString).toArray(String[]::new)));
		// The Holiday event has no timezone, so its JSON object has no timezone key at all.
		assertFalse(events.optJSONObject(1).has("timezone"));
	}

	@Test
	public void listShowsDbFilesNamedStampAndCount() throws Exception {
		CalendarActivity screen = open();
		// The nanoTime id makes the names unique, so files left on the share by earlier runs
		// cannot match.
		String id = "t" + System.nanoTime();
		File backup = new File(DIR, id + "_4.db");
		// Only "<id>_4.db" has the stamp-underscore-count form; "<id>odd.db" lacks the count, and
		// "<id>_1.vcf" has the wrong extension.
		File odd = new File(DIR, id + "odd.db");
		File other = new File(DIR, id + "_1.vcf");
		for (File file : new File[] { backup, odd, other }) {
			BackupFixture.putOnShare(AppConfig.eventsBackupPath + file.getName(), "[]");
		}
		BackupFixture.pull(screen.listView);
		waitFor(() -> listed(screen, backup) != null, 20000);
		assertEquals(id, listed(screen, backup).name);
		// The count is taken from the file name, 4, even though the file holds the empty array
		// "[]".
		assertEquals(4, listed(screen, backup).count);
		assertNull(listed(screen, odd));
		assertNull(listed(screen, other));
	}

	@Test
	public void restoreBringsEveryEventBackIntoCalendarOneWithGmt8ForNoTimezone() throws Exception {
		addEvent(1, "Dentist", "Main St", 1700000000000L, 0, "Europe/Paris");
		addEvent(1, "Holiday", null, 1700100000000L, 1, null);
		// Both a null timezone and an empty one come back as GMT+8, and the event from calendar 3
		// comes back in calendar 1.
		addEvent(3, "Review", "Office", 1700200000000L, 0, "");
		CalendarActivity screen = open();
		File file = backUp(screen);
		// The phone is emptied after the backup, so only the restore can bring the rows back.
		BackupFixture.empty();

		BackupFixture.clickRow(screen.listView, screen.items, listed(screen, file), R.id.operation_restore);
		BackupFixture.confirm();
		BackupFixture.waitForToast("Calendar restored.");
		assertEquals(Arrays.asList("1|Dentist|Main St|Dentist notes|1700000000000|1700003600000|0|Europe/Paris",
				"1|Holiday||Holiday notes|1700100000000|1700103600000|1|GMT+8",
				"1|Review|Office|Review notes|1700200000000|1700203600000|0|GMT+8"), BackupFixture.rows(EVENTS));
	}

	@Test
	public void deleteRemovesTheBackupFile() throws Exception {
		addEvent(1, "Dentist", "Main St", 1700000000000L, 0, "Europe/Paris");
		CalendarActivity screen = open();
		File file = backUp(screen);
		BackupFixture.clickRow(screen.listView, screen.items, listed(screen, file), R.id.operation_delete);
		BackupFixture.confirm();
		waitFor(() -> listed(screen, file) == null, 20000);
		assertFalse(file.exists());
	}
}
