/*
 * Shows the list of categories and opens the tactics screen for the one the user taps. On each
 * resume it asks the category store for a refresh, and every change to the adapter is pushed
 * through runOnUiThread. Counts are requested only after a category list has arrived, so the
 * adapter gets the new rows first and the complete counts second, and the list is invalidated
 * after each. A failure in either refresh only shows a long toast and leaves what is already
 * displayed unchanged.
 */
package com.belsatia.tactics.app.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.BaseActivity;
import com.belsatia.tactics.app.model.CategoryCountModel;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.app.tactics.TacticsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySelectActivity extends BaseActivity {
    /**
     * Null until the first successful category refresh reaches the UI thread.
     */
    private List<CategoryModel> categories;
    private CategoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_category);

        ListView categoryListView = findViewById(R.id.category_list);
        // Starts empty, so the list shows no rows until the first refresh delivers categories.
        adapter = new CategoryListAdapter(this, new ArrayList<CategoryModel>());
        categoryListView.setAdapter(adapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategorySelectActivity.this, TacticsActivity.class);
                // Indexes the field that updateCategories sets on the UI thread together with the
                // adapter, so it holds the rows the list shows.
                CategoryModel selectedCategory = categories.get(position);
                // The tapped category travels inside the intent, written there by
                // TacticsActivity's static helper.
                TacticsActivity.writeCategoryToIntent(selectedCategory, intent);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means that returning from the tactics screen
        // also fetches fresh categories and counts.
        refreshCategories();
    }

    private void refreshCompleteCounts() {
        // The listener may be called off the UI thread. The failure path therefore posts its toast
        // through runOnUiThread, while the success path hands off to updateCompleteCounts, which
        // makes its own switch.
        App.get().getCategoryStore().refreshUserCategoryCount(new CategoryStore.CategoryUserCountsRefreshListener() {
            @Override
            public void onUserCategoryCountsRefreshFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CategorySelectActivity.this, "Failed to load category complete counts", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onUserCategoryCountsRefreshed(List<CategoryCountModel> categoryCompleteCounts) {
                updateCompleteCounts(categoryCompleteCounts);
            }
        });
    }
    private void refreshCategories() {
        App.get().getCategoryStore().refreshCategories(new CategoryStore.CategoriesRefreshListener(){
            @Override
            public void onCategoryRefreshFailed() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(CategorySelectActivity.this, "Failed to load categories", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onCategoriesRefreshed(List<CategoryModel> categories) {
                categoriesUpdated(categories);
                // Chains the count request after the category result. Because updateCategories
                // queues its UI work before this request is even posted, the adapter always holds
                // the new rows before the counts arrive.
                refreshCompleteCounts();
            }
        });
    }
    private void categoriesUpdated(List<CategoryModel> categories) {
        updateCategories(categories);
    }
    /**
     * Home, the Up arrow, just finishes the activity; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Calling clear before addAll replaces the rows rather than appending, so repeated refreshes
     * on resume never duplicate categories.
     */
    private void updateCategories(final List<CategoryModel> categories) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CategorySelectActivity.this.categories = categories;
                adapter.clear();
                adapter.addAll(categories);
                adapter.notifyDataSetInvalidated();
            }
        });
    }
    /**
     * Builds the map on the calling thread, keyed by server category id, which the adapter matches
     * against each category's id. A null list yields an empty map, so every row shows 0 rather
     * than "?". If two entries share an id, the later one wins. For example, entries for ids 3 and
     * 5 give those two rows their counts and every other row 0.
     */
    private void updateCompleteCounts(List<CategoryCountModel> categoryCompleteCounts) {
        // A fresh final map is built each time, so the posted Runnable can capture it and the
        // adapter never sees one that is only partly filled.
        final Map<Integer,CategoryCountModel> countByCategoryId = new HashMap<Integer, CategoryCountModel>();
        if (categoryCompleteCounts != null) {
            for (CategoryCountModel categoryCount : categoryCompleteCounts) {
                countByCategoryId.put(categoryCount.getServerCategoryId(), categoryCount);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setCompleteCounts(countByCategoryId);
                adapter.notifyDataSetInvalidated();
            }
        });
    }


}
