/*
 * Names the tactics table and builds its CREATE TABLE statement. Each row is one tactic for one
 * user, keyed locally by _ID. The row also holds the server's tactic id, a category id, position
 * and move text, and result, timestamp and sent-to-server columns.
 */
package com.belsatia.tactics.app.db;

import android.provider.BaseColumns;

/**
 * Schema of the tactics table. result stays null until a tactic is answered, and
 * incompleteTacticsForUser filters on that.
 */
public class TacticsContract extends BaseContract {

    /* Inner class that defines the table contents */
    public static abstract class TacticsRecord implements BaseColumns {
        public static final String TABLE_NAME = "tactics";
        public static final String COLUMN_NAME_SERVER_TACTIC_ID = "serverTacticId";
        public static final String COLUMN_NAME_CATEGORY_ID = "categoryId";
        public static final String COLUMN_NAME_USERNAME = "username";
        public static final String COLUMN_NAME_FEN = "fen";
        public static final String COLUMN_NAME_MOVELIST = "movelist";
        public static final String COLUMN_NAME_RESULT = "result";
        public static final String COLUMN_NAME_RESULT_TIMESTAMP = "resultTimestamp";
        public static final String COLUMN_NAME_SENT_TO_SERVER = "sentToServer";
    }

    /**
     * result and sentToServer are INTEGER columns that TacticsDbImpl reads as booleans, where
     * non-zero means true. resultTimestamp is a TEXT column, written as a decimal string and read
     * back with getLong.
     */
    public static final String SQL_CREATE =
            startCreate(TacticsRecord.TABLE_NAME) +
            integerColumnCreate(TacticsRecord.COLUMN_NAME_SERVER_TACTIC_ID) +
            integerColumnCreate(TacticsRecord.COLUMN_NAME_CATEGORY_ID) +
            textColumnCreate(TacticsRecord.COLUMN_NAME_USERNAME) +
            textColumnCreate(TacticsRecord.COLUMN_NAME_FEN) +
            textColumnCreate(TacticsRecord.COLUMN_NAME_MOVELIST) +
            integerColumnCreate(TacticsRecord.COLUMN_NAME_RESULT) +
            textColumnCreate(TacticsRecord.COLUMN_NAME_RESULT_TIMESTAMP) +
            integerColumnCreate(TacticsRecord.COLUMN_NAME_SENT_TO_SERVER) +
            endCreate();





}
