/*
 * Names the category table and its columns and builds its CREATE TABLE statement from the
 * BaseContract helpers. The table has an _ID key, an integer server category id, a text name and
 * an integer problem count. TacticsDbHelper runs SQL_CREATE when the database file is first
 * created.
 */
package com.belsatia.tactics.app.db;

import android.provider.BaseColumns;

public class CategoryContract extends BaseContract {

    /* Inner class that defines the table contents */
    public static abstract class CategoryRecord implements BaseColumns {
        public static final String TABLE_NAME = "category";
        public static final String COLUMN_NAME_SERVER_CATEGORY_ID = "serverCategoryId";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_PROBLEM_COUNT = "problemCount";
    }

    /**
     * Evaluated once, when the class loads; the order of the helper calls here is the column order
     * of the created table.
     */
    public static final String SQL_CREATE =
        startCreate(CategoryRecord.TABLE_NAME) +
                integerColumnCreate(CategoryRecord.COLUMN_NAME_SERVER_CATEGORY_ID) +
                textColumnCreate(CategoryRecord.COLUMN_NAME_NAME) +
                integerColumnCreate(CategoryRecord.COLUMN_NAME_PROBLEM_COUNT) +
        endCreate();

}
