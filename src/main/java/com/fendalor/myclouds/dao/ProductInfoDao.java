/*
 * Stores and looks up one firmware URL per product type in the product_info table, through a
 * DatabaseHelper created when the DAO is built. Reads and writes go through hasProduct first:
 * getFirmwareUrl queries only when a row exists, and saveFirmwareUrl picks update or insert from
 * it. Every public method is synchronized on the instance, so calls on one DAO never overlap.
 * Exceptions are printed and swallowed, so a failure gives null, false or no change rather than an
 * error.
 */
package com.fendalor.myclouds.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.database.DatabaseHelper;

public class ProductInfoDao {

    private DatabaseHelper dbHelper;

    public ProductInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        LogUtil.info("ProductInfoDao", "DBHelper = " + dbHelper);
    }

    public synchronized String getFirmwareUrl(String productType) {
        Cursor c = null;
        String firmwareUrl = null;
        try {
        	// hasProduct is synchronized on this same object, so this nested call re-enters the
        	// lock already held here. A failed count counts as absent, and the method then returns
        	// null.
        	if (hasProduct(productType)) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
        		c = db.rawQuery("select firmware_url from product_info where product_type=?", new String[] { productType });
        		// Only the first matching row is read. With no row the URL stays null.
        		if (c.moveToNext()) {
        			firmwareUrl = c.getString(0);
        		}	
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return firmwareUrl;
	}

    public synchronized void close() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveFirmwareUrl(String productType, String firmwareUrl) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The existence check and the write run under one lock, so a single DAO never inserts
            // a second row for a type it has already counted.
            if (hasProduct(productType)) {
                db.execSQL("update product_info set firmware_url=? where product_type=?",
                        new Object[] { firmwareUrl, productType });
            } else {
                db.execSQL("insert into product_info(product_type, firmware_url) values (?, ?)",
                        new Object[] { productType, firmwareUrl });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean hasProduct(String productType) {
        int cnt = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery("select count(*) from product_info where product_type=?",
                    new String[] { productType });
            // count(*) always yields exactly one row, so moveToFirst needs no check. If the query
            // throws, cnt stays 0 and the result is false.
            c.moveToFirst();
            cnt = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cnt > 0;
    }

    public synchronized void deleteProduct(String productType) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.delete("product_info", "product_type=?", new String[] { productType });
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
