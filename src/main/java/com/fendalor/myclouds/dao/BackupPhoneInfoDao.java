/*
 * Stores and lists backup_phone_info entries, each a name and path recorded under a backupTime
 * value, so that one backup's entries can be fetched together by that time. save inserts a
 * BackupPhoneInfo, and queryAll rebuilds them for a given backupTime in id order. Both go through
 * a per-instance DatabaseHelper, are synchronized on the instance, and print exceptions rather
 * than rethrow them.
 */
package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.BackupPhoneInfo;
import com.fendalor.myclouds.database.DatabaseHelper;

import java.util.ArrayList;

public class BackupPhoneInfoDao {

    private DatabaseHelper dbHelper;

    public BackupPhoneInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("BackupPhoneInfoDao", "DBHelper = " + dbHelper);
    }

    public synchronized ArrayList queryAll(long backupTime) {
        ArrayList phonePictures = new ArrayList();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Columns are read by name through getColumnIndex, so the select * column order does
            // not matter. If the name or path column is missing, getColumnIndex returns -1 and the
            // read throws. The catch then returns only the rows gathered so far.
            String sql = "select * from backup_phone_info where backupTime=? order by id";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(backupTime)});

            while (cursor.moveToNext()) {
                BackupPhoneInfo pic = new BackupPhoneInfo(backupTime, cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("path")));
                phonePictures.add(pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phonePictures;
    }

    /*
     * 关闭
     */
    public synchronized void close() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void save(BackupPhoneInfo backupPhonePicture) {
        LogUtil.info("BackupPhoneInfoDao", "=== saveInfo === " + backupPhonePicture);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The entry's path goes into the path column, which is where queryAll reads it back
            // from.
            db.execSQL("insert into backup_phone_info(backupTime, name, path) values (?, ?, ?)", new Object[]{backupPhonePicture.timestamp, backupPhonePicture.name, backupPhonePicture.path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
