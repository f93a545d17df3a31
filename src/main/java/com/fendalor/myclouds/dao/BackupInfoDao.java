/*
 * Reads, inserts and deletes rows of the backup_info table through a DatabaseHelper that each
 * instance creates for itself. Queries turn each row into a BackupInfo. Every method is
 * synchronized on the instance and prints exceptions instead of throwing them. As a result, a
 * database failure shows up as an empty list or as a write that silently did not happen.
 */
package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.BackupInfo;
import com.fendalor.myclouds.database.DatabaseHelper;

import java.util.ArrayList;

public class BackupInfoDao {

    private DatabaseHelper dbHelper;

    public BackupInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("BackupInfoDao", "DBHelper = " + dbHelper);
    }

    /*
     * 查询类型为 2 的备份信息
     */
    public synchronized ArrayList queryAll() {
        // The type is fixed at 2, so rows saved with any other b_type are never returned here.
        return queryByType(2);
    }

    /*
     * 根据类型查询备份信息
     *
     * @param type 类型
     */
    public synchronized ArrayList queryByType(int type) {
        ArrayList infos = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Columns are read by position, so this select list and the getInt/getLong indexes 0
            // to 2 must change together. Ordering by id gives a stable order across calls.
            String sql = "select id, backupTime, count from backup_info where b_type=? order by id";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            while (cursor.moveToNext()) {
                BackupInfo info = new BackupInfo();
                info.id = cursor.getInt(0);
                info.timestamp = cursor.getLong(1);
                info.count = cursor.getInt(2);
                // b_type is not selected. The argument is copied in instead, because the where
                // clause makes every returned row match it.
                info.type = type;
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null if getReadableDatabase or rawQuery throws, which is why it is
            // checked before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    public synchronized void deleteById(long id) {
        LogUtil.info("BackupInfoDao", "=== delete ");

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            db.delete("backup_info", "id=?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void save(BackupInfo info) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // No id is supplied, so the database assigns one. info.id is not updated by this call.
            db.execSQL("insert into backup_info(backupTime, count, b_type) values (?, ?, ?)", new Object[]{info.timestamp, info.count, info.type});
        } catch (Exception e) {
            e.printStackTrace();
        }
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
}
