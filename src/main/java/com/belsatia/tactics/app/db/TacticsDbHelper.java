/*
 * Opens the database file "Tactics.db" at version 1. When the file is first created, it runs the
 * create statements for the tactics, category and category count tables.
 */
package com.belsatia.tactics.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TacticsDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade only when this number rises above the stored version, so
     * schema changes reach an existing database only through a version bump.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Tactics.db";

    public TacticsDbHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TacticsContract.SQL_CREATE);
        db.execSQL(CategoryContract.SQL_CREATE);
        db.execSQL(CategoryCountsContract.SQL_CREATE);

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
