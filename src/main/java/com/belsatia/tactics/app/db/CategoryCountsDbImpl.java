/*
 * Stores category completion counts in SQLite by full replacement. saveCategoryCounts deletes
 * every row and inserts the given list inside one transaction. list reads every row back, with the
 * local row id as the model id. If an exception is thrown before setTransactionSuccessful,
 * endTransaction rolls back both the delete and the inserts.
 */
package com.belsatia.tactics.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsatia.tactics.app.model.CategoryCountModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryCountsDbImpl extends BaseDb implements CategoryCountsDb{
    @Override
    public void saveCategoryCounts(List<CategoryCountModel> categoryCounts) {
        SQLiteDatabase rwDb = rwDb();
        rwDb.beginTransaction();
        try {
            // Deleting first means an empty list leaves the table empty. A null list throws in the
            // loop after the delete, and the rollback then restores the old rows.
            String deleteSql = "delete from " + CategoryCountsContract.CategoryCountsRecord.TABLE_NAME;
            rwDb.execSQL(deleteSql);
            for (CategoryCountModel categoryCount : categoryCounts) {
                ContentValues values = new ContentValues();
                values.put(CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_SERVER_CATEGORY_ID, categoryCount.getServerCategoryId());
                values.put(CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_USERNAME, categoryCount.getUsername());
                values.put(CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_USER_COMPLETE_COUNT, categoryCount.getUserCompleteCount());
                rwDb.insert(CategoryCountsContract.CategoryCountsRecord.TABLE_NAME, null, values);
            }
            // Reached only if no insert threw; endTransaction in the finally block then commits
            // instead of rolling back.
            rwDb.setTransactionSuccessful();
        } finally {
            rwDb.endTransaction();
        }
    }

    @Override
    public List<CategoryCountModel> list() {
        List<CategoryCountModel> result = new ArrayList<CategoryCountModel>();
        // No selection is given, so rows for every username are returned; new String[0] is just an
        // empty argument list.
        Cursor c = roDb().query(CategoryCountsContract.CategoryCountsRecord.TABLE_NAME, null, null, new String[0], null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CategoryCountModel categoryCount = new CategoryCountModel();
                        categoryCount.setId(readInteger(c, CategoryCountsContract.CategoryCountsRecord._ID));
                        categoryCount.setServerCategoryId(readInteger(c, CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_SERVER_CATEGORY_ID));
                        categoryCount.setUsername(readString(c, CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_USERNAME));
                        categoryCount.setUserCompleteCount(readInteger(c, CategoryCountsContract.CategoryCountsRecord.COLUMN_NAME_USER_COMPLETE_COUNT));
                        result.add(categoryCount);
                    } while (c.moveToNext());
                }
            }
        } finally {
            // The guarded close means a null cursor or a failing close cannot replace the result
            // or an exception thrown from the loop.
            try {c.close();} catch (Exception e) {}
        }
        return result;

    }

}
