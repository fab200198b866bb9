/*
 * Names the table of per-user category completion counts and builds its CREATE TABLE statement.
 * Each row holds an _ID key, an integer server category id, a text username and an integer
 * complete count. TacticsDbHelper runs SQL_CREATE when the database file is first created.
 */
package com.belsatia.tactics.app.db;

import android.provider.BaseColumns;

public class CategoryCountsContract extends BaseContract {

    /* Inner class that defines the table contents */
    public static abstract class CategoryCountsRecord implements BaseColumns {
        public static final String TABLE_NAME = "categoryCount";
        public static final String COLUMN_NAME_SERVER_CATEGORY_ID = "serverCategoryId";
        public static final String COLUMN_NAME_USERNAME = "username";
        public static final String COLUMN_NAME_USER_COMPLETE_COUNT = "userCompleteCount";
    }

    /**
     * CategoryCountsDbImpl clears this whole table before each save, so it holds only the most
     * recently saved batch.
     */
    public static final String SQL_CREATE =
        startCreate(CategoryCountsRecord.TABLE_NAME) +
        integerColumnCreate(CategoryCountsRecord.COLUMN_NAME_SERVER_CATEGORY_ID) +
        textColumnCreate(CategoryCountsRecord.COLUMN_NAME_USERNAME) +
        integerColumnCreate(CategoryCountsRecord.COLUMN_NAME_USER_COMPLETE_COUNT) +
        endCreate();

}
