/*
 * Backs up the phone's calendar events to a network share over SMB, restores them, and lists the
 * existing backups in a pull-to-refresh list. Long work runs as tasks through
 * MainActivity.instance.execute. readEvents pulls events from the calendar provider and
 * writeBackup stores them as a JSON array in a file named "<stamp>_<count>.db". readBackup and
 * insertEvents reverse that. parseBackupFile turns each backup file into a row, updateList hands
 * rows to the UI thread, and refreshList sorts and shows them. Restore and delete are confirmed by
 * a dialog first.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.filter.DatabaseNameFilter;
import com.fendalor.myclouds.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity {

    PullToRefreshListView listView;

    private CommonAdapter adapter;

    private View emptyView;

    ArrayList<BackupFile> items = new ArrayList<>();

    View progressView;

    private PullToRefreshBase.OnRefreshListener refreshListener = new CalendarPullListener(this);

    DatabaseNameFilter backupFilter;

    /**
     * The pattern runs from year down to second, so stamps of equal length compare in time order
     * as plain strings.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Expects names shaped "<stamp>_<count>.db", e.g. "stamp_12.db" gives name "stamp" and
     * count 12. Any name that does not fit, such as one lacking "_" or ".db", is logged and
     * returns null.
     */
    BackupFile parseBackupFile(SmbFile node) {
        BackupFile item = (new BackupFile(this));
        try {
            String name = node.getName();
            item.path = node.getPath();
            item.time = node.lastModified();
            int idx = name.indexOf("_");
            int ext = name.indexOf(".db");

            item.name = name.substring(0, idx);
            item.count = Integer.valueOf(name.substring(idx + 1, ext));

        } catch (Exception e) {
            LogUtil.error("CalendarActivity", e.toString());
            item = null;
        }
        return item;
    }

    void confirmRestore(BackupFile item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.calendar_restore_confirm);
        builder.setPositiveButton(R.string.confirm, new CalendarRestoreConfirmListener(this, item));
        builder.setNegativeButton(R.string.cancel, new CalendarCancelListener(this));
        builder.create().show();
    }

    void insertEvents(ArrayList<CalendarEvent> events) {
        ContentResolver cr = getContentResolver();
        for (CalendarEvent e : events) {
            ContentValues values = new ContentValues();
            // Every restored event goes into calendar id 1, and an empty timezone falls back to
            // "GMT+8".
            values.put(Events.CALENDAR_ID, 1L);
            values.put(Events.TITLE, e.title);
            values.put(Events.EVENT_LOCATION, e.location);
            values.put(Events.DESCRIPTION, e.description);
            values.put(Events.DTSTART, e.startTime);
            values.put(Events.DTEND, e.endTime);
            values.put(Events.ALL_DAY, e.allDay);
            values.put(Events.EVENT_TIMEZONE, !e.timeZone.equals("") ? e.timeZone : "GMT+8");
            cr.insert(Events.CONTENT_URI, values);
        }
    }

    void writeBackup(List<CalendarEvent> events) throws IOException, JSONException {
        SmbFileOutputStream output = null;
        SmbFile backup = null;
        try {
            String stamp = dateFormat.format(new Date());
            JSONArray arr = new JSONArray();
            for (CalendarEvent e : events) {
                JSONObject json = new JSONObject();
                json.put("title", e.title);
                json.put("location", e.location);
                // The key is spelled "decription" here and in readBackup, and both must change
                // together or descriptions are lost on restore.
                json.put("decription", e.description);
                json.put("startTime", e.startTime);
                json.put("endTime", e.endTime);
                json.put("allDay", e.allDay);
                json.put("status", e.status);
                json.put("timezone", e.timeZone);
                // Putting at index arr.length() appends, so the file keeps the order returned by
                // readEvents.
                arr.put(arr.length(), json);
            }
            // The event count goes into the name, for example three events give "<stamp>_3.db",
            // which parseBackupFile reads back as count 3.
            backup = SmbUtils.getSmbFile(AppConfig.eventsBackupPath + stamp + "_" + arr.length()
                    + ".db");
            output = new SmbFileOutputStream(backup);
            output.write(arr.toString().getBytes("UTF-8"));
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure a partly written file is deleted, so it does not appear as a backup. The
            // exception is then rethrown to the caller.
            if (backup != null) {
                try {
                    if (backup.exists()) {
                        backup.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            throw e;
        } finally {
            // The stream is closed on both paths, and a failure to close is only printed.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void setEmptyVisible(boolean empty) {
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    void confirmDelete(final BackupFile item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.operation_delete_confirm_message);
        builder.setPositiveButton(R.string.confirm, new CalendarDeleteConfirmListener(this,item));
        builder.setNegativeButton(R.string.cancel, new CalendarDismissListener(this));
        builder.create().show();
    }

    void updateList(ArrayList<BackupFile> newItems) {
        runOnUiThread(new CalendarRefreshTask(this,newItems));
    }

    void deleteBackup(final String backup) {
        this.showProgressResource(R.string.operation_deleting);
        MainActivity.instance.execute(new CalendarDeleteTask(this,backup));
    }

    final List readEvents() {
        List items = new ArrayList();
        try {
            ContentResolver cr = this.getContentResolver();
            // The projection order fixes the indices read below: 1 is title through 8 timezone,
            // and _ID at 0 is not read.
            Cursor cursor = cr.query(Events.CONTENT_URI, new String[] { Events._ID, Events.TITLE,
                    Events.EVENT_LOCATION, Events.DESCRIPTION, Events.DTSTART, Events.DTEND,
                    Events.ALL_DAY, Events.STATUS, Events.EVENT_TIMEZONE }, null, null, null);
            while (cursor.moveToNext()) {
                CalendarEvent e = new CalendarEvent(this);
                e.title = cursor.getString(1);
                e.location =  cursor.getString(2);
                e.description =  cursor.getString(3);
                e.startTime =  cursor.getString(4);
                e.endTime =  cursor.getString(5);
                e.allDay =  cursor.getString(6);
                e.status =  cursor.getString(7);
                e.timeZone =  cursor.getString(8);
                items.add(e);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    final void restoreBackup(final String backup) {
        this.showProgressResource(R.string.calendar_operation_restoring);
        MainActivity.instance.execute(new CalendarRestoreTask(this,backup));
    }

    final ArrayList readBackup(String path) throws IOException, JSONException {
        SmbFile smb = SmbUtils.getSmbFile(path);
        BufferedReader br = new BufferedReader(new InputStreamReader(new SmbFileInputStream(smb),
                "UTF-8"));
        StringBuffer buffer = new StringBuffer();
        String line;
        try {
            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens are only whitespace.
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } finally {
            br.close();
        }
        ArrayList events = new ArrayList();

        JSONArray arr = new JSONArray(buffer.toString());
        int count = arr.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = arr.getJSONObject(i);
            CalendarEvent e = new CalendarEvent(this);
            // title, startTime and endTime are required: a missing one makes getString throw and
            // the whole read fails. The other fields fall back to defaults, with timezone
            // defaulting to "GMT+8".
            e.title = json.getString("title");
            e.location = json.optString("location", "");
            e.description = json.optString("decription", "");
            e.startTime = json.getString("startTime");
            e.endTime = json.getString("endTime");
            e.allDay = json.optString("allDay", "");
            e.status = json.optString("status", "");
            e.timeZone = json.optString("timezone", "GMT+8");
            events.add(e);
        }
        return events;
    }

    final void loadBackups() {
        MainActivity.instance.execute(new CalendarLoadBackupsTask(this));
    }

    private void disablePullRefresh() {
        handler.post(new CalendarStopRefreshTask(this));
    }

    final void refreshList() {
        // Sorting uses BackupFile's own ordering before the adapter is told to redraw.
        Collections.sort(this.items);
        this.adapter.notifyDataSetChanged();
        // Pull-to-refresh is enabled again and any running refresh animation ends.
        this.listView.setPullToRefreshEnabled(true);
        this.listView.onRefreshComplete();
    }

    public void onBack(View view) {
        finish();
    }

    public void onBackup(View view) {
        this.showProgressResource(R.string.calendar_in_backup);
        MainActivity.instance.execute(new CalendarBackupTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        backupFilter = new DatabaseNameFilter();

        this.emptyView = findViewById(R.id.empty_view);
        this.progressView = findViewById(R.id.progress_view);
        // The progress view is visible from the start, while loadBackups runs.
        this.progressView.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(refreshListener);
        adapter = new CalendarBackupAdapter(this,this,R.layout.calendar_item,items);
        listView.setAdapter(adapter);
        this.disablePullRefresh();
        this.loadBackups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock taken in onResume is handed back through MainActivity when the screen
        // leaves the foreground.
        MainActivity.instance.releaseWakeLockLater();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.instance.acquireWakeLock();
    }

}
