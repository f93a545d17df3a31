package com.fendalor.myclouds.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fendalor.myclouds.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the backup tests: a stand-in of the phone's contacts, calendar and media providers
 * (one in-memory SQLite database whose table or view is the URI's last segment: contacts,
 * raw_contacts, data, phones, emails, events, media; only the columns the app reads and writes),
 * and the steps the three backup screens share.
 */
public class BackupFixture {

	static SQLiteDatabase db;

	/** Registers the provider for the three authorities, with empty tables. */
	static void install() {
		db = SQLiteDatabase.create(null);
		String name = "(SELECT data1 FROM data d WHERE d.raw_contact_id=r._id AND d.mimetype='vnd.android.cursor.item/name')";
		String phone = "'vnd.android.cursor.item/phone_v2'";
		db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type, account_name)");
		// As on a phone, a contact's ID is not its raw contact's: each raw contact belongs to contact _id + 1000.
		db.execSQL("CREATE TRIGGER aggregate AFTER INSERT ON raw_contacts BEGIN"
				+ " UPDATE raw_contacts SET contact_id=new._id+1000 WHERE _id=new._id; END");
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2 INTEGER)");
		db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, " + name + " AS display_name, EXISTS(SELECT 1 FROM data d WHERE"
				+ " d.raw_contact_id=r._id AND d.mimetype=" + phone + ") AS has_phone_number FROM raw_contacts r");
		String details = "SELECT d.*, r.contact_id FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id WHERE d.mimetype=";
		db.execSQL("CREATE VIEW phones AS " + details + phone);
		db.execSQL("CREATE VIEW emails AS " + details + "'vnd.android.cursor.item/email_v2'");
		db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, eventLocation, description,"
				+ " dtstart, dtend, allDay, eventStatus, eventTimezone)");
		db.execSQL("CREATE TABLE media(_id INTEGER PRIMARY KEY, _data, bucket_id, bucket_display_name)");
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
	}

	/** Puts a contact into the phone: its name, then phones and e-mails as "type:number" or "type:a@b". */
	static void addContact(String name, String... details) {
		long raw = db.insert("raw_contacts", "account_type", new ContentValues());
		addData(raw, "vnd.android.cursor.item/name", name, null);
		for (String detail : details) {
			String[] typeValue = detail.split(":", 2);
			addData(raw, "vnd.android.cursor.item/" + (typeValue[1].contains("@") ? "email_v2" : "phone_v2"), typeValue[1],
					Integer.valueOf(typeValue[0]));
		}
	}

	private static void addData(long raw, String mimetype, String value, Integer type) {
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", raw);
		values.put("mimetype", mimetype);
		values.put("data1", value);
		values.put("data2", type);
		db.insert("data", null, values);
	}

	/** The rows of a query as text, one "a|b|c" per row, in the given order. */
	static List<String> rows(String sql) {
		List<String> rows = new ArrayList<>();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.append(i > 0 ? "|" : "").append(cursor.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** The phone's contacts, each as "name|type:value|...", details sorted, contacts sorted. */
	static List<String> contacts() {
		return rows("SELECT display_name || IFNULL((SELECT '|' || GROUP_CONCAT(t, '|') FROM (SELECT data2 || ':' || data1 AS t"
				+ " FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id WHERE r.contact_id=c._id"
				+ " AND d.mimetype<>'vnd.android.cursor.item/name' ORDER BY t)), '')"
				+ " FROM contacts c ORDER BY 1");
	}

	/** Empties the phone's contacts, events and media rows. */
	static void empty() {
		for (String table : new String[] { "raw_contacts", "data", "events", "media" }) {
			db.delete(table, null, null);
		}
	}

	/** Clicks a button of the list row showing the given item, as bound by the screen's adapter. */
	static void clickRow(PullToRefreshListView list, List<?> items, Object item, int buttonId) {
		ListView view = list.getRefreshableView();
		int index = view.getHeaderViewsCount() + items.indexOf(item);
		view.getAdapter().getView(index, null, view).findViewById(buttonId).performClick();
	}

	/** Pulls the list down with the finger, as to refresh it (the screen must be visible). */
	static void pull(PullToRefreshListView list) {
		int move = MotionEvent.ACTION_MOVE;
		int[] actions = { MotionEvent.ACTION_DOWN, move, move, move, MotionEvent.ACTION_UP };
		int[] ys = { 10, 40, 60, 900, 900 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(0, i, actions[i], 50, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Clicks the positive button of the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Per test: the main screen (its device tab opens the SMB session; the backup screens run their
	 * tasks on it) and an empty phone; afterwards deletes what the test added to a share folder.
	 */
	static class Share extends ExternalResource {
		final File dir;
		private List<File> before;

		Share(File dir) {
			this.dir = dir;
		}

		@Override
		protected void before() {
			Robolectric.buildActivity(MainActivity.class).setup().visible();
			ShadowLooper.idleMainLooper();
			install();
			before = files(dir);
		}

		@Override
		protected void after() {
			for (File file : added()) {
				file.delete();
			}
		}

		/** The files of the folder that were not there when the test began. */
		List<File> added() {
			List<File> files = files(dir);
			files.removeAll(before);
			return files;
		}
	}

	/**
	 * Clicks the screen's backup button and waits for the toast, then for the one new file in the
	 * share folder to be listed; returns that file.
	 */
	static File backUp(Activity screen, String toast, Share share, Predicate<File> listed) throws InterruptedException {
		screen.findViewById(R.id.backup_button).performClick();
		waitForToast(toast);
		List<File> made = share.added();
		assertEquals(1, made.size());
		TestSupport.waitFor(() -> listed.test(made.get(0)), 20000);
		return made.get(0);
	}

	/** Waits for a toast with this text. */
	static void waitForToast(String text) throws InterruptedException {
		try {
			TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
		} catch (AssertionError e) {
			throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Writes a file on the share through SMB (as the share's user; its folders are made if missing). */
	static void putOnShare(String smbPath, String text) throws IOException {
		SmbFile file = SmbUtils.getSmbFile(smbPath);
		SmbFile dir = SmbUtils.getSmbFile(file.getParent());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try (OutputStream out = new SmbFileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The files of a share folder, none when it is missing. */
	static List<File> files(File dir) {
		File[] files = dir.listFiles();
		return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
	}

	/** Test stand-in of the providers, on the shared database. */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getLastPathSegment(), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getLastPathSegment(), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
