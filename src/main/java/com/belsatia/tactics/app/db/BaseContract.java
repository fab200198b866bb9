package com.belsatia.tactics.app.db;

import android.provider.BaseColumns;

/**
 * Builds CREATE TABLE statements by concatenation, so the helpers must be called in order:
 * startCreate, then the column helpers, then endCreate. For example, startCreate("t") +
 * textColumnCreate("a") + endCreate() gives "CREATE TABLE t ( _id INTEGER PRIMARY KEY ,a TEXT  )".
 */
public class BaseContract {
    private static final String TEXT_TYPE = " TEXT ";
    private static final String INTEGER_TYPE = " INTEGER ";
    private static final String COMMA_SEP = ",";

    protected static String startCreate(String tableName) {
        return "CREATE TABLE " + tableName + " ( " + BaseColumns._ID + " INTEGER PRIMARY KEY ";
    }
    protected static String  endCreate() {
        return " )";
    }
    protected static String textColumnCreate(String columnName) {
        return COMMA_SEP + columnName + TEXT_TYPE;
    }
    protected static String integerColumnCreate(String columnName) {
        return COMMA_SEP + columnName + INTEGER_TYPE;
    }

}
