/*
 * Stores categories in SQLite with the same full-replacement pattern. One transaction deletes
 * every row and inserts each category's name and problem count. list rebuilds the models with the
 * local row id as their id and prints each one to standard output.
 */
package com.belsatia.tactics.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsatia.tactics.app.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryDbImpl extends BaseDb implements CategoryDb {
    @Override
    public void saveCategories(List<CategoryModel> categories) {
        SQLiteDatabase rwDb = rwDb();
        rwDb.beginTransaction();
        try {
            // Runs inside the transaction, so the old rows disappear only if the whole batch
            // commits; an empty list leaves the table empty.
            String deleteSql = "delete from " + CategoryContract.CategoryRecord.TABLE_NAME;
            rwDb.execSQL(deleteSql);
            for (CategoryModel category : categories) {
                ContentValues values = new ContentValues();
                values.put(CategoryContract.CategoryRecord.COLUMN_NAME_NAME, category.getName());
                values.put(CategoryContract.CategoryRecord.COLUMN_NAME_PROBLEM_COUNT, category.getCount());
                rwDb.insert(CategoryContract.CategoryRecord.TABLE_NAME, null, values);
            }
            // If an insert throws before this line, endTransaction rolls back and the previous
            // categories stay.
            rwDb.setTransactionSuccessful();
        } finally {
            rwDb.endTransaction();
        }
    }

    @Override
    public List<CategoryModel> list() {
        List<CategoryModel> result = new ArrayList<CategoryModel>();
        // No ordering clause is given, so the list comes back in whatever order SQLite returns the
        // rows.
        Cursor c = roDb().query(CategoryContract.CategoryRecord.TABLE_NAME, null, null, new String[0], null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CategoryModel category = new CategoryModel();
                        category.setId(readInteger(c, CategoryContract.CategoryRecord._ID));
                        category.setName(readString(c, CategoryContract.CategoryRecord.COLUMN_NAME_NAME));
                        // The problem count is read as an Integer, so a NULL column yields a null
                        // count on the model.
                        category.setCount(readInteger(c, CategoryContract.CategoryRecord.COLUMN_NAME_PROBLEM_COUNT));
                        System.out.println("Db category: " + category);
                        result.add(category);
                    } while (c.moveToNext());
                }
            }
        } finally {
            // A failing close, or a null cursor, is ignored so that the collected result is still
            // returned.
            try {c.close();} catch (Exception e) {}
        }
        return result;


    }

}
