/*
 * Wraps four SQLite operations for a DbHelper so that callers never see exceptions. Each method
 * checks its arguments, opens the database, runs one statement and logs any Throwable. A finally
 * block then hands the database, and the cursor for queries, back to helper.release. Failure shows
 * only in the return value: an empty list for queries, or 0 or SQLite's own result for writes.
 */
package com.tencent.klevin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.klevin.base.log.Log2;

import java.util.ArrayList;
import java.util.List;

public class DbExecutor {

    private static final String TAG = "KLEVINSDK_db";

    /**
     * Function to map cursor rows into java Objects
     */
    public interface RowMapper<T> {
        /**
         * Called once per row while the cursor is positioned on it; returning null skips that row.
         */
        T mapRow(Cursor cursor);
    }

    public static <T> List<T> query(DbHelper helper, String table, String[] columns, String selection,
                                    String[] selectionArgs, String groupBy, String having, String orderBy,
                                    RowMapper<T> mapper) {
        // This list is returned even on bad arguments or failure, so callers never get null.
        List<T> records = new ArrayList<>();
        if (helper == null || TextUtils.isEmpty(table) || mapper == null) {
            return records;
        }
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = helper.getReadableDatabase();
            if (sqLiteDatabase == null) {
                return records;
            }

            // groupBy and having are passed straight through; BaseDao.queryList always passes null
            // for both.
            cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T model = mapper.mapRow(cursor);
                    if (model != null) {
                        records.add(model);
                    }
                }
            }
        } catch (Throwable t) {
            // Rows mapped before the exception stay in the returned list, so a failure partway
            // through the loop yields a partial result.
            Log2.error(TAG, "query " + table + " failed", t);
        } finally {
            // Runs on every exit path, including the early return for a null database, so release
            // receives whatever was opened, possibly null.
            helper.release(sqLiteDatabase, cursor);
        }

        return records;
    }

    public static long insert(DbHelper helper, String table, ContentValues values) {
        long id = 0L;
        if (helper == null || TextUtils.isEmpty(table) || values == null) {
            return id;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = helper.getWritableDatabase();
            // SQLiteDatabase.insert reports its own errors by returning -1, while an exception
            // thrown here leaves id at 0.
            id = sqLiteDatabase.insert(table, null, values);
        } catch (Throwable t) {
            Log2.error(TAG, " insert to " + table + " failed", t);
        } finally {
            helper.release(sqLiteDatabase, null);
        }

        return id;
    }

    public static int update(DbHelper helper, String table, ContentValues values, String selection,
                             String[] selectionArgs) {
        int row = 0;
        if (helper == null || TextUtils.isEmpty(table) || values == null) {
            return row;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = helper.getWritableDatabase();
            if (sqLiteDatabase != null) {
                row = sqLiteDatabase.update(table, values, selection, selectionArgs);
            }
        } catch (Throwable t) {
            Log2.error(TAG, "update to table " + table + " failed", t);
            // Reset so that a thrown failure always reports zero rows changed.
            row = 0;
        } finally {
            helper.release(sqLiteDatabase, null);
        }
        return row;
    }

    public static int delete(DbHelper helper, String table, String selection, String[] selectionArgs) {
        int row = 0;
        if (helper == null || TextUtils.isEmpty(table)) {
            return row;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = helper.getWritableDatabase();
            // A null or empty selection passes straight through, and SQLite treats that as
            // deleting every row; BaseDao.deleteRows stops that case before calling here.
            row = sqLiteDatabase.delete(table, selection, selectionArgs);
        } catch (Throwable e) {
            Log2.error(TAG, "delete from " + table + " failed", e);
        } finally {
            helper.release(sqLiteDatabase, null);
        }
        return row;
    }

}
