/*
 * Keeps a per-device history of visited paths in path_info as FileItem name/path pairs. save
 * removes any existing row for the same device and path before inserting, so each path is held
 * once and a revisit is stored again as a new row. queryByDevice returns the 15 rows with the
 * highest id. Methods are synchronized on the instance, so the check, delete and insert in save
 * run as one step with respect to other calls on this instance. Exceptions are printed rather than
 * thrown.
 */
package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileItem;
import com.fendalor.myclouds.database.DatabaseHelper;

import java.util.ArrayList;

public class PathInfoDao {

    private DatabaseHelper dbHelper;

    public PathInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("PathInfoDao", "DBHelper = " + dbHelper);
    }

    public synchronized ArrayList queryByDevice(String deviceId) {
        ArrayList pathInfos = new ArrayList();
        Cursor cursor = null;
        if (deviceId == null) {
            return pathInfos;
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Highest ids come first, capped by limit 0,15. For example, with ids 1 to 20 for a
            // device, ids 20 down to 6 are returned. Columns are looked up by name, so the select
            // * order does not matter.
            String sql = "select * from path_info where deviceId=? order by id desc limit 0,15";
            cursor = db.rawQuery(sql, new String[]{deviceId});

            while (cursor.moveToNext()) {
                // deviceId comes from the argument, not from the row.
                FileItem item = new FileItem(deviceId, cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("path")));
                pathInfos.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pathInfos;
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

    public synchronized void save(FileItem fileItem) {

        LogUtil.info("PathInfoDao", "=== saveInfo === " + fileItem);

        try {
            // hasPath and deleteByPath are synchronized too. Java monitors are reentrant, so
            // calling them while save holds the lock does not block.
            boolean hasPathInfo = hasPath(fileItem.deviceId, fileItem.path);
            if (hasPathInfo) {
                //有PathInfo，删除
                deleteByPath(fileItem.deviceId, fileItem.path);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into path_info(deviceId, name, path) values (?, ?, ?)", new Object[]{fileItem.deviceId, fileItem.name, fileItem.path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean hasPath(String deviceId, String filepath) {
        boolean exist = false;
        // With a null deviceId no query runs and the answer is false.
        if (deviceId != null) {
            Cursor cursor = null;
            int count = 0;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // count(*) always yields one row. For example, two stored rows give 2 and true. A
                // query failure leaves count at 0, reported as false.
                cursor = db.rawQuery("select count(*) from path_info where deviceId=? and path=?", new String[]{deviceId, filepath});
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            exist = count <= 0 ? false : true;
        }
        return exist;
    }

    public synchronized void deleteByDevice(String deviceId) {
        if (deviceId != null) {
            LogUtil.info("PathInfoDao", "=== delete all by deviceId >> " + deviceId);
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Removes the device's whole path history at once.
                db.delete("path_info", "deviceId=?", new String[]{deviceId});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteByPath(String deviceId, String filepath) {

        if (deviceId != null) {
            LogUtil.info("PathInfoDao", "=== delete " + filepath);
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.delete("path_info", "deviceId=? and path=?", new String[]{deviceId, filepath});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
