/*
 * Wraps SQLiteOpenHelper and SQLiteDatabase calls so that each failure is logged under one tag and
 * turned into a fixed fallback, and callers test the result instead of catching. A database from
 * getWritableDatabase or getReadableDatabase goes to the query, insert, update and delete methods.
 * A null database passed there fails inside the try block and gives the fallback too. The cursor
 * from query is read with the get methods.
 */
package com.dalvavex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * Database calls that log a failure instead of throwing it: a database that cannot be opened or a
 * failed query gives null, a failed insert -1, a failed update or delete 0. Column reads go by
 * name; a column the cursor lacks reads as null or 0.
 */
public class CursorUtils {
    private static final String TAG = "CursorUtils";

    /**
     * Always asks for the writable database; null when it cannot be opened.
     */
    public static SQLiteDatabase getDatabase(SQLiteOpenHelper helper) {
        return getWritableDatabase(helper);
    }

    public static SQLiteDatabase getWritableDatabase(SQLiteOpenHelper helper) {
        try {
            // Opening can run the helper's create or upgrade step, so an exception thrown there
            // also ends up here as null.
            return helper.getWritableDatabase();
        } catch (Exception e) {
            LogUtils.e(TAG, "getWritableDatabase", e);
            return null;
        }
    }

    public static SQLiteDatabase getReadableDatabase(SQLiteOpenHelper helper) {
        try {
            return helper.getReadableDatabase();
        } catch (Exception e) {
            LogUtils.e(TAG, "getReadableDatabase", e);
            return null;
        }
    }

    public static void execSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            // The full SQL text goes into the log line.
            LogUtils.e(TAG, "execSQL " + sql, e);
        }
    }

    public static void execSql(SQLiteDatabase db, String sql) {
        execSQL(db, sql);
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            // The returned cursor belongs to the caller, who must close it.
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + table, e);
            return null;
        }
    }

    public static Cursor query(SQLiteQueryBuilder builder, SQLiteDatabase db, String[] projection, String selection,
                               String[] selectionArgs, String groupBy, String having, String sortOrder) {
        try {
            return builder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + builder.getTables(), e);
            return null;
        }
    }

    public static long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        try {
            return db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "insert " + table, e);
            // -1 is also what SQLiteDatabase.insert returns when the insert fails, so callers
            // check for a single failure value.
            return -1;
        }
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(TAG, "update " + table, e);
            // 0 looks the same as a where clause that matched no rows, so a failed update can't be
            // told apart from one that changed nothing.
            return 0;
        }
    }

    public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(TAG, "delete " + table, e);
            return 0;
        }
    }

    public static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks. A column that is present is read
        // at the current row, so the cursor must already be on a row.
        int index = cursor.getColumnIndex(column);
        // A column that exists but holds SQL NULL also reads as null.
        return index < 0 ? null : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0d : cursor.getDouble(index);
    }
}
