/*
 * Creates the app's SQLite schema the first time the database is opened: seven tables for paths,
 * users, file listings, transfer progress, products and backups. onUpgrade does nothing, so
 * raising DB_VERSION leaves existing tables as they are.
 */
package com.fendalor.myclouds.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
     * one.
     */
    static final int DB_VERSION = 1;
    private static final String DB_NAME = "com.fendalor.myclouds.1.0.db";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE path_info(id integer PRIMARY KEY AUTOINCREMENT, deviceId char, name char, path char)");
        db.execSQL("CREATE TABLE user_info(id integer PRIMARY KEY AUTOINCREMENT, username char, password char)");
        // Unlike the other tables, file_info has no id column, so its rows are told apart only by
        // their data.
        db.execSQL("CREATE TABLE file_info(sign char, category char, fileName char, filePath char, parentPath char, fileSize long, isDir int, modifiedDate long, canRead int, canWrite int)");
        db.execSQL("CREATE TABLE file_operation_info(id integer PRIMARY KEY AUTOINCREMENT, start_pos long, end_pos long, compelete_size long, source char, target char)");
        db.execSQL("CREATE TABLE product_info(id integer PRIMARY KEY AUTOINCREMENT, product_type char, version float, firmware_url char)");
        db.execSQL("CREATE TABLE backup_info(id integer PRIMARY KEY AUTOINCREMENT, backupTime long, count integer, b_type integer)");
        db.execSQL("CREATE TABLE backup_phone_info(id integer PRIMARY KEY AUTOINCREMENT, backupTime long, name char, path char)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
