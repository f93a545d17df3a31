/*
 * Records transfer progress in file_operation_info: start and end positions plus a completed byte
 * count for each source/target pair. save inserts a TransferProgress, updateCompleteSize rewrites
 * its completed count, queryBySourceAndTarget reads it back, and deleteBySourceAndTarget removes
 * it. All four are keyed on the same two strings, so callers must pass them identically each time.
 * Methods are synchronized on the instance and print exceptions instead of throwing them.
 */
package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.TransferProgress;
import com.fendalor.myclouds.database.DatabaseHelper;

public class FileOperationInfoDao {

    private DatabaseHelper dbHelper;

    public FileOperationInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("FileOperationInfoDao", "DBHelper = " + dbHelper);
    }

    public synchronized TransferProgress queryBySourceAndTarget(String sourcePath, String targetPath) {

        // Stays null when no row matches or the query fails, so callers must handle a missing
        // record.
        TransferProgress info = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select start_pos, end_pos, compelete_size, source, target from file_operation_info where source=? and target=?";

			/* 查询 */
            Cursor cursor = db.rawQuery(sql, new String[]{sourcePath, targetPath});
            // Only the first matching row is used. save never checks for an existing pair, so any
            // further rows for the same pair are ignored here.
            if (cursor.moveToNext()) {
                info = new TransferProgress(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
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

    public synchronized void updateCompleteSize(long completeSize, String sourcePath, String targetPath) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Every row for the pair gets the new value. No row is created when none matches, so
            // save must have run first.
            db.execSQL("update file_operation_info set compelete_size=? where source=? and target=?", new Object[]{completeSize, sourcePath, targetPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void save(TransferProgress info) {
        LogUtil.info("FileOperationInfoDao", "=== saveInfo === " + info);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into file_operation_info(start_pos, end_pos, compelete_size, source, target) values (?, ?, ?, ?, ?)", new Object[]{info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getSourcePath(), info.getTargetPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteBySourceAndTarget(String sourcePath, String targetPath) {

        LogUtil.info("FileOperationInfoDao", "=== delete " + sourcePath + " || " + targetPath);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Removes every progress row for the pair at once.
            db.delete("file_operation_info", "source=? and target=?", new String[]{sourcePath, targetPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
