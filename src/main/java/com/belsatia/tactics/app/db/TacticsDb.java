/*
 * Storage contract for tactics: insert new ones, record a result, list a user's unanswered tactics
 * grouped by category id, and step to the neighbouring tactic within a category.
 */
package com.belsatia.tactics.app.db;

import com.belsatia.tactics.app.model.TacticModel;

import java.util.List;
import java.util.Map;

public interface TacticsDb {

    Map<Integer,List<TacticModel>> incompleteTacticsForUser(String username);

    void insert(TacticModel tactic);

    void saveTacticResult(TacticModel tacticModel);

    /**
     * In the implementation, both methods return null when no neighbouring row exists.
     */
    TacticModel nextTacticInCategory(TacticModel tactic);
    TacticModel previousTacticInCategory(TacticModel tactic);
}
