/*
 * Exercises the tactic, category and category-count stores against the local database under
 * Robolectric. Tactics go in through a helper that fixes one position and move list, and a second
 * helper answers them with a result and timestamp 1000. The tests then read tactics back grouped
 * by category or walked forward and back within a category, and check that category and count
 * saves replace what was stored before.
 */
package com.belsatia.tactics.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsatia.tactics.app.model.CategoryCountModel;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.app.model.TacticModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Db implementations over the database that App opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {
    private final TacticsDb tacticsDb = new TacticsDbImpl();

    /**
     * The tests expect the local id assigned on insert to replace the passed serverId, so ids
     * follow insert order: the first insert in a test gets 1.
     */
    private TacticModel insert(long serverId, int categoryId, String username) {
        TacticModel tactic = new TacticModel();
        tactic.setId(serverId);
        tactic.setCategoryId(categoryId);
        tactic.setUsername(username);
        tactic.setFen("8/8/8/8/8/8/8/K6k w - - 0 1");
        tactic.setMoveList("1. Ka2");
        tacticsDb.insert(tactic);
        return tactic;
    }

    /**
     * Saving a result is what takes a tactic out of the incomplete set and gives it a non-null
     * result for the category walk.
     */
    private void answer(TacticModel tactic, boolean correct) {
        tactic.setResult(correct);
        tactic.setResultTimestamp(1000L);
        tacticsDb.saveTacticResult(tactic);
    }

    @Test
    public void insertedTacticsAreUnansweredUntilAResultIsSaved() {
        TacticModel first = insert(40, 1, "ann");
        insert(41, 1, "ann");
        insert(42, 2, "ann");
        insert(43, 2, "bob");
        // The tactic was given server id 40, yet it reads back as 1, because the insert set the
        // local id.
        assertEquals(Long.valueOf(1), first.getId());

        // The map is keyed by category id and holds only ann's unanswered tactics, so bob's tactic
        // is left out: category 1 holds 2 and category 2 holds 1.
        Map<Integer, List<TacticModel>> open = tacticsDb.incompleteTacticsForUser("ann");
        assertEquals(2, open.get(1).size());
        assertEquals(1, open.get(2).size());
        assertEquals("8/8/8/8/8/8/8/K6k w - - 0 1", open.get(1).get(0).getFen());

        answer(first, false);
        open = tacticsDb.incompleteTacticsForUser("ann");
        assertEquals(1, open.get(1).size());
        // Once the first tactic is answered, only the second insert, local id 2, remains open in
        // category 1.
        assertEquals(Long.valueOf(2), open.get(1).get(0).getId());
    }

    @Test
    public void nextAndPreviousWalkTheTacticsOfACategory() {
        TacticModel a = insert(1, 1, "ann");
        TacticModel b = insert(2, 2, "ann");
        TacticModel c = insert(3, 1, "ann");
        TacticModel d = insert(4, 1, "ann");
        answer(a, true);
        answer(b, true);
        answer(d, false);

        // The walk stays within category 1, skipping b, and ignores whether a tactic is answered.
        // From a (id 1) it reaches c (id 3), whose result is still null, and from c it reaches d
        // (id 4), which was answered false at time 1000.
        TacticModel next = tacticsDb.nextTacticInCategory(a);
        assertEquals(c.getId(), next.getId());
        assertNull(next.getResult());
        next = tacticsDb.nextTacticInCategory(c);
        assertEquals(d.getId(), next.getId());
        assertEquals(Boolean.FALSE, next.getResult());
        assertEquals(Long.valueOf(1000), next.getResultTimestamp());
        assertEquals(c.getId(), tacticsDb.previousTacticInCategory(d).getId());
        // Past either end of the category the walk gives null: nothing follows d and nothing
        // precedes a.
        assertNull(tacticsDb.nextTacticInCategory(d));
        assertNull(tacticsDb.previousTacticInCategory(a));
        assertEquals(a.getId(), tacticsDb.previousTacticInCategory(c).getId());

        // A tactic with no id starts the walk at the ends: next gives the category's first tactic,
        // a, and previous gives its last, d.
        TacticModel unsaved = new TacticModel();
        unsaved.setCategoryId(1);
        assertEquals(a.getId(), tacticsDb.nextTacticInCategory(unsaved).getId());
        assertEquals(d.getId(), tacticsDb.previousTacticInCategory(unsaved).getId());
    }

    @Test
    public void categoriesAndCountsAreReplacedOnSave() {
        CategoryDb categoryDb = new CategoryDbImpl();
        // Each save replaces the whole table. After Mates and Forks are saved and then Pins alone,
        // only Pins, with count 5, is listed.
        categoryDb.saveCategories(Arrays.asList(category("Mates", 3), category("Forks", 2)));
        categoryDb.saveCategories(Arrays.asList(category("Pins", 5)));
        List<CategoryModel> categories = categoryDb.list();
        assertEquals(1, categories.size());
        assertEquals("Pins", categories.get(0).getName());
        assertEquals(Integer.valueOf(5), categories.get(0).getCount());

        CategoryCountsDb countsDb = new CategoryCountsDbImpl();
        // Counts behave the same way: only category 3 with 4 complete remains, and the stored row
        // gets a non-null id.
        countsDb.saveCategoryCounts(Arrays.asList(count(1, 2), count(2, 0)));
        countsDb.saveCategoryCounts(Arrays.asList(count(3, 4)));
        List<CategoryCountModel> counts = countsDb.list();
        assertEquals(1, counts.size());
        assertEquals(Integer.valueOf(3), counts.get(0).getServerCategoryId());
        assertEquals(Integer.valueOf(4), counts.get(0).getUserCompleteCount());
        assertEquals("ann", counts.get(0).getUsername());
        assertTrue(counts.get(0).getId() != null);
    }

    private static CategoryModel category(String name, int count) {
        CategoryModel category = new CategoryModel();
        category.setName(name);
        category.setCount(count);
        return category;
    }

    private static CategoryCountModel count(int serverCategoryId, int completeCount) {
        CategoryCountModel count = new CategoryCountModel();
        count.setServerCategoryId(serverCategoryId);
        count.setUsername("ann");
        count.setUserCompleteCount(completeCount);
        return count;
    }
}
