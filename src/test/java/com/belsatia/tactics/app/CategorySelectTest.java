/*
 * Checks the category list screen: answers are recorded on the shared server, the row texts are
 * polled until they match, and then the row click, the up button and the signed-out error path are
 * exercised.
 */
package com.belsatia.tactics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.category.CategorySelectActivity;
import com.belsatia.tactics.app.tactics.TacticsActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CategorySelectTest extends ScreenTest {

    /**
     * Builds every row's view anew through the adapter and keeps its texts, so a row reads like
     * [Checkmates, 2 / 3].
     */
    static List<String> rows(CategorySelectActivity activity) {
        ListView list = activity.findViewById(R.id.category_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    /**
     * Compares the whole list's string form, so row order and row count matter as well as the
     * texts.
     */
    static void waitForRows(final CategorySelectActivity activity, final String expected) throws Exception {
        waitFor(() -> rows(activity).toString().equals(expected));
    }

    @Test
    public void listsCategoriesWithTheUsersCounts() throws Exception {
        // The expected rows show both answers, the wrong one too, counted under Checkmates: 2 of
        // its 3.
        answer("carol", 1, true);
        answer("carol", 3, false);
        FirebaseAuth.getInstance().signIn("carol");
        ActivityController<CategorySelectActivity> controller =
                Robolectric.buildActivity(CategorySelectActivity.class).setup();
        CategorySelectActivity activity = controller.get();
        waitForRows(activity, "[[Checkmates, 2 / 3], [Forks and promotion, 0 / 2]]");

        answer("carol", 4, true);
        answer("carol", 5, false);
        // Resuming must reload the counts, since the two new answers only show after it; both
        // Forks and promotion tactics answered turn 0 / 2 into Finished.
        controller.pause().resume();
        waitForRows(activity, "[[Checkmates, 2 / 3], [Forks and promotion, Finished]]");

        ListView list = activity.findViewById(R.id.category_list);
        // The second row is expected to open the tactics screen with id 2 and its name as extras.
        shadowOf(list).performItemClick(1);
        Intent tactics = shadowOf(activity).getNextStartedActivity();
        assertEquals(TacticsActivity.class.getName(), tactics.getComponent().getClassName());
        assertEquals(2, tactics.getIntExtra("categoryId", -1));
        assertEquals("Forks and promotion", tactics.getStringExtra("categoryName"));

        // The home button is expected to finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsUnknownCountsWhenCountsFail() throws Exception {
        // Signed out, the server has no user to count for and the counts stay unknown.
        CategorySelectActivity activity = Robolectric.setupActivity(CategorySelectActivity.class);
        // Category totals still load without a user, so only the answered part shows as a question
        // mark.
        waitFor(() -> "Failed to load category complete counts".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[[Checkmates, ? / 3], [Forks and promotion, ? / 2]]", rows(activity).toString());
    }
}
