/*
 * Base class for the table access classes. It provides typed cursor readers that map SQL NULL to
 * Java null, and getters for the read-only and writable connections of the app-wide database
 * helper.
 */
package com.belsatia.tactics.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsatia.tactics.app.App;

public class BaseDb {

    /**
     * Any non-zero integer reads as true, zero reads as false and NULL reads as null. The column
     * index is looked up by name on every call.
     */
    protected Boolean readBoolean(Cursor c, String columnName) {
        Boolean result;
        int index = c.getColumnIndex(columnName);
        if (c.isNull(index)) {
            result = null;
        } else {
            result = c.getInt(index) != 0;
        }
        return result;
    }
    protected Integer readInteger(Cursor c, String columnName) {
        Integer result;
        int index = c.getColumnIndex(columnName);
        if (c.isNull(index)) {
            result = null;
        } else {
            result = c.getInt(index);
        }
        return result;
    }
    protected Long readLong(Cursor c, String columnName) {
        Long result;
        int index = c.getColumnIndex(columnName);
        if (c.isNull(index)) {
            result = null;
        } else {
            result = c.getLong(index);
        }
        return result;
    }
    /**
     * Unlike the other readers, this one has no NULL branch and leaves NULL handling to
     * Cursor.getString.
     */
    protected String readString(Cursor c, String columnName) {
        return c.getString(c.getColumnIndex(columnName));
    }

    /**
     * Both getters fetch the database from the application singleton's helper on each call rather
     * than keeping a reference.
     */
    protected SQLiteDatabase roDb() {
        return App.get().getDb().getReadableDatabase();
    }

    protected SQLiteDatabase rwDb() {
        return App.get().getDb().getWritableDatabase();
    }
}
