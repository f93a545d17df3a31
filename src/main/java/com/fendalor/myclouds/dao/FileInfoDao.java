package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fendalor.myclouds.activity.FileCategory;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

public class FileInfoDao {

    private DatabaseHelper dbHelper;

    public FileInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("FileInfoDao", "DBHelper = " + dbHelper);
    }

    /*
     * 去掉 smb:// 前缀，并确保以分隔符结尾
     */
    private String normalizePath(String parentPath) {
        if (parentPath.startsWith("smb://")) {
            parentPath = parentPath.replaceFirst("smb://", "");
        }
        if (!parentPath.endsWith(File.separator)) {
            parentPath += File.separator;
        }
        return parentPath;
    }

    public synchronized ArrayList queryByCategory(String deviceId, FileCategory category) {

        ArrayList infos = new ArrayList();

        if (deviceId == null || category == null) {
            return infos;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // distinct collapses identical rows, since the insert methods never look for existing
            // entries. The eight columns are read by position, so this list and the FileInfo
            // constructor arguments must stay aligned.
            String sql = "select distinct fileName, filePath, parentPath, fileSize, isDir, modifiedDate, canRead, canWrite from file_info where sign=? and category=?";

            cursor = db.rawQuery(sql, new String[]{deviceId, category.toString()});
            while (cursor.moveToNext()) {
                // isDir, canRead and canWrite are stored as numbers and read back as true only
                // when they equal exactly 1. The trailing false and true are the same for every
                // cached entry.
                FileInfo info = new FileInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4) == 1, cursor.getLong(5), cursor.getInt(6) == 1, cursor.getInt(7) == 1, false, true);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.info("FileInfoDao", "=== getInfos category >> " + category.toString() + " && size >> " + infos.size());
        return infos;
    }

    public synchronized ArrayList queryByParentPath(String deviceId, String parentPath) {

        ArrayList infos = new ArrayList();

        if (deviceId == null || parentPath == null)
            return infos;

        parentPath = normalizePath(parentPath);

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select distinct fileName, filePath, parentPath, fileSize, isDir, modifiedDate, canRead, canWrite from file_info where sign=? and parentPath=?";
            cursor = db.rawQuery(sql, new String[]{deviceId, parentPath});

            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4) == 1, cursor.getLong(5), cursor.getInt(6) == 1, cursor.getInt(7) == 1, false, true);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.info("FileInfoDao", "=== getInfos path >> " + parentPath + " && size >> " + infos.size());
        return infos;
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

    public synchronized void addInfo(String deviceId, FileCategory category, FileInfo fileInfo) {
        ArrayList infos = new ArrayList();
        infos.add(fileInfo);

        LogUtil.info("FileInfoDao", "=== addInfo === " + fileInfo.name);

        addInfos(deviceId, category, infos);
    }

    public synchronized void addInfos(String deviceId, FileCategory category, ArrayList infos) {

        LogUtil.info("FileInfoDao", "=== addInfos === ");

        // infos must not be null, because isEmpty runs outside the try. An empty list returns
        // without opening the database.
        if (deviceId == null || category == null || infos.isEmpty()) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            // One transaction covers the whole batch, so the rows are committed together, and only
            // if setTransactionSuccessful is reached.
            db.beginTransaction();

            // This statement writes category but leaves parentPath, canRead and canWrite unset.
            SQLiteStatement statement = db.compileStatement("INSERT INTO file_info (sign, fileName, filePath, category, fileSize, isDir, modifiedDate) VALUES (?, ?, ?, ?, ?, ?, ?)");
            for (int i = 0, len = infos.size(); i < len; i++) {
                FileInfo info = (FileInfo) infos.get(i);
                // Null entries are skipped instead of aborting the batch.
                if (info == null) {
                    continue;
                }

                // bindString rejects null, so every entry needs a non-null name and path.
                statement.bindString(1, deviceId);
                statement.bindString(2, info.name);
                statement.bindString(3, info.path);
                statement.bindString(4, category.toString());
                statement.bindLong(5, info.size);
                statement.bindDouble(6, info.directory ? 1 : 0);
                statement.bindLong(7, info.lastModified);
                statement.execute();
                statement.clearBindings();
            }

            // Marks the batch for commit. endTransaction in the finally block then commits, or
            // rolls back if this line was never reached.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A row that fails to bind still ends the transaction, which then rolls back.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public synchronized void addInfoWithParent(String deviceId, String parentPath, FileInfo fileInfo) {
        ArrayList infos = new ArrayList();
        infos.add(fileInfo);

        LogUtil.info("FileInfoDao", "=== addInfo === " + fileInfo.name + " parentPath: " + fileInfo.parent);

        addInfosWithParent(deviceId, parentPath, infos);
    }

    public synchronized void addInfosWithParent(String deviceId, String parentPath, ArrayList infos) {
        LogUtil.info("FileInfoDao", "=== addInfos === " + "parentPath: " + parentPath);

        if (deviceId == null || parentPath == null || infos.isEmpty()) {
            return;
        }

        // Every row in the batch gets this same normalized parentPath. The entries' own parent
        // field is only logged, never stored.
        parentPath = normalizePath(parentPath);

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            // Unlike addInfos, this statement fills parentPath and the read/write flags and leaves
            // category unset.
            SQLiteStatement statement = db.compileStatement("INSERT INTO file_info (sign, fileName, filePath, parentPath, fileSize, isDir, modifiedDate, canRead, canWrite) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (int i = 0, len = infos.size(); i < len; i++) {
                FileInfo info = (FileInfo) infos.get(i);
                if (info == null) {
                    continue;
                }

                statement.bindString(1, deviceId);
                statement.bindString(2, info.name);
                statement.bindString(3, info.path);
                statement.bindString(4, parentPath);
                statement.bindLong(5, info.size);
                statement.bindDouble(6, info.directory ? 1 : 0);
                statement.bindLong(7, info.lastModified);
                // readable and writable are stored as 1 or 0, which the queries turn back into
                // true only for 1.
                statement.bindDouble(8, info.readable ? 1 : 0);
                statement.bindDouble(9, info.writable ? 1 : 0);
                statement.execute();
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A row that fails to bind still ends the transaction, which then rolls back.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public synchronized void deleteFile(String deviceId, String fileName, String filePath) {
        if (deviceId == null) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Matches on device, name and full path, whatever category or parent the rows were
            // stored under. result is the number of rows removed (0 when none matched) and is only
            // logged. A null fileName or filePath makes the delete throw, and the catch only
            // prints it.
            int result = db.delete("file_info", "sign=? and fileName=? and filePath=?", new String[]{deviceId, fileName, filePath});
            LogUtil.info("FileInfoDao", "=== delete path >> " + filePath + " || name >> " + fileName + " result >> " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateInfo(String deviceId, String fileName, String filePath, String parentPath, String newFileName, String newFilePath, String newParentPath) {
        LogUtil.info("FileInfoDao", "=== updateInfo === " + "parentPath >> " + parentPath + " || " + "newParentPath >> " + newParentPath);

        // Both parent paths are normalized outside the try, so neither may be null or the
        // exception reaches the caller.
        parentPath = normalizePath(parentPath);
        newParentPath = normalizePath(newParentPath);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only rows matching the old name, path and normalized parentPath are rewritten. A row
            // whose stored parentPath differs after normalization is left untouched.
            db.execSQL("update file_info set fileName=?, filePath=?, parentPath=? where sign=? and fileName=? and filePath=? and parentPath=?", new Object[]{newFileName, newFilePath, newParentPath, deviceId, fileName, filePath, parentPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean hasInfoByCategory(String deviceId, FileCategory category) {
        if (deviceId == null || category == null) {
            return false;
        }

        LogUtil.info("FileInfoDao", "=== isHasInfo === " + category);

        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // count(*) always returns one row, so moveToFirst succeeds and column 0 holds the
            // match count. For example, 3 cached rows give 3 and a result of true.
            cursor = db.rawQuery("select count(*) from file_info where sign=? and category=?", new String[]{deviceId, category.toString()});
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A query failure leaves count at 0, which reports false, the same answer as an empty
        // cache.
        return count <= 0 ? false : true;
    }

    public synchronized boolean hasInfoByParentPath(String deviceId, String parentPath) {
        if (deviceId == null || parentPath == null) {
            return false;
        }

        parentPath = normalizePath(parentPath);

        LogUtil.info("FileInfoDao", "=== isHasInfo === " + parentPath);

        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select count(*) from file_info where sign=? and parentPath=?", new String[]{deviceId, parentPath});
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count <= 0 ? false : true;
    }

    public synchronized void deleteByCategory(String deviceId, FileCategory category) {
        if (deviceId == null || category == null)
            return;

        LogUtil.info("FileInfoDao", "=== delete " + category);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Removes this device's rows whose category equals category.toString(), the same
            // string addInfos stores.
            db.delete("file_info", "sign=? and category=?", new String[]{deviceId, category.toString()});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteByParentPath(String deviceId, String parentPath) {
        if (deviceId == null || parentPath == null) {
            return;
        }

        parentPath = normalizePath(parentPath);

        LogUtil.info("FileInfoDao", "=== delete " + parentPath);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Equality on parentPath removes only the direct children stored under this directory.
            // Rows for deeper directories carry their own parentPath and stay.
            db.delete("file_info", "sign=? and parentPath=?", new String[]{deviceId, parentPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
