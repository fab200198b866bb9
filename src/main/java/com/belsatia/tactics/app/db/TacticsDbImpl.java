/*
 * Reads and writes tactics in SQLite. insert stores a new row and switches the model's id to the
 * local row id, and saveTacticResult then updates that row by id. incompleteTacticsForUser groups
 * a user's rows whose result is still null by category id. The adjacent-tactic methods step
 * through a category in row id order. Every returned model is built by tacticFromCursor, so its id
 * is the local row id.
 */
package com.belsatia.tactics.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.belsatia.tactics.app.db.TacticsContract.TacticsRecord;
import com.belsatia.tactics.app.model.TacticModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TacticsDbImpl extends BaseDb implements TacticsDb {

    @Override
    public void insert(TacticModel tactic) {
        ContentValues values = new ContentValues();

        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_CATEGORY_ID, tactic.getCategoryId());
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_FEN, tactic.getFen());
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_MOVELIST, tactic.getMoveList());
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_USERNAME, tactic.getUsername());
        // The model's incoming id is stored as the server tactic id and then overwritten by the
        // new row id. For example, a tactic with id 42 given row id 3 ends with getId 3, and 42
        // stays in serverTacticId. result, resultTimestamp and sentToServer are not set here, so
        // they start as NULL.
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_SERVER_TACTIC_ID, tactic.getId());
        Long newRowId = rwDb().insert(TacticsRecord.TABLE_NAME, null, values);
        tactic.setId(newRowId);
        System.out.println("ARDEBUG persisted tactic id: " + tactic.getId());

    }

    @Override
    public void saveTacticResult(TacticModel tactic) {
        ContentValues values = new ContentValues();
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_RESULT, tactic.getResult() ? 1 : 0);
        values.put(TacticsContract.TacticsRecord.COLUMN_NAME_RESULT_TIMESTAMP, "" + tactic.getResultTimestamp());
        rwDb().update(TacticsRecord.TABLE_NAME, values, TacticsRecord._ID + " = ?", new String[]{"" + tactic.getId()});
        System.out.println("ARDEBUG: Marking tactic as complete: " + tactic);
    }

    @Override
    public TacticModel nextTacticInCategory(TacticModel tactic) {
        return adjacentTacticInCategory(tactic, false);
    }


    @Override
    public TacticModel previousTacticInCategory(TacticModel tactic) {
        return adjacentTacticInCategory(tactic, true);
    }

    /**
     * Without an id, this returns the first tactic in the category, or the last one for previous.
     * With an id, it returns the nearest row id above or below in the same category. For example,
     * with rows 5, 8 and 11: next of 8 is 11, previous of 8 is 5, next of 11 is null, and a tactic
     * with no id gets 5 for next and 11 for previous.
     */
    private TacticModel adjacentTacticInCategory(TacticModel tactic, boolean previous) {
        TacticModel result = null;
        // The sort direction is paired with the comparison so that the single row kept by the
        // limit is the nearest one.
        String orderSuffix = previous ? " DESC" : " ASC";
        String where;
        if (tactic.getId() == null) {
            where = String.format("%s = %s",
                    TacticsRecord.COLUMN_NAME_CATEGORY_ID, tactic.getCategoryId());
        } else {
            // Answered and unanswered tactics alike count as neighbours.
            String direction = previous ? "<" : ">";
            where = String.format("%s = %s and %s %s %s",
                    TacticsRecord.COLUMN_NAME_CATEGORY_ID, tactic.getCategoryId(),
                    TacticsRecord._ID, direction, tactic.getId());
        }
        // The limit "1" returns at most one row. There is no username filter, so a neighbour can
        // belong to any user.
        Cursor c = roDb().query(TacticsRecord.TABLE_NAME, null, where, new String[0], null, null, TacticsRecord._ID + orderSuffix, "1");
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    result = tacticFromCursor(c);
                }
            }
        } finally {
            try {c.close();} catch (Exception e) {}
        }
        return result;
    }

    @Override
    public Map<Integer, List<TacticModel>> incompleteTacticsForUser(String username) {
        Map<Integer, List<TacticModel>> result = new HashMap<Integer, List<TacticModel>>();
        // Uses "is null" because an "= null" comparison never matches in SQL; the username is
        // passed as a bound argument.
        String where = String.format("%s = ? and %s is null", TacticsRecord.COLUMN_NAME_USERNAME, TacticsRecord.COLUMN_NAME_RESULT);
        Cursor c = roDb().query(TacticsContract.TacticsRecord.TABLE_NAME, null, where, new String[]{username}, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        TacticModel tactic = tacticFromCursor(c);
                        System.out.println("ARDEBUG tactic from db: " + tactic);
                        List<TacticModel> categoryTactics = result.get(tactic.getCategoryId());
                        if (categoryTactics == null) {
                            categoryTactics = new ArrayList<TacticModel>();
                            result.put(tactic.getCategoryId(), categoryTactics);
                        }
                        categoryTactics.add(tactic);
                    } while (c.moveToNext());
                }
            }
        } finally {
            try {c.close();} catch (Exception e) {}
        }
        return result;
    }

    @NonNull
    private TacticModel tacticFromCursor(Cursor c) {
        TacticModel tactic = new TacticModel();
        tactic.setId(readLong(c, TacticsRecord._ID));
        tactic.setCategoryId(readInteger(c, TacticsContract.TacticsRecord.COLUMN_NAME_CATEGORY_ID));
        tactic.setFen(readString(c, TacticsContract.TacticsRecord.COLUMN_NAME_FEN));
        tactic.setMoveList(readString(c, TacticsContract.TacticsRecord.COLUMN_NAME_MOVELIST));
        tactic.setResult(readBoolean(c, TacticsRecord.COLUMN_NAME_RESULT));
        tactic.setResultTimestamp(readLong(c, TacticsContract.TacticsRecord.COLUMN_NAME_RESULT_TIMESTAMP));
        tactic.setSentToServer(readBoolean(c, TacticsContract.TacticsRecord.COLUMN_NAME_SENT_TO_SERVER));
        tactic.setUsername(readString(c, TacticsRecord.COLUMN_NAME_USERNAME));
        System.out.println("ARDEBUG: Read tactic from DB: " + tactic);
        return tactic;
    }
}
