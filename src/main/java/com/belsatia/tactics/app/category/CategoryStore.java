/*
 * Runs the category request and the per-user count request on one private background thread and
 * reports the results through listener interfaces. Each refresh posts a runnable to a Handler
 * bound to that thread. The runnable builds and executes a query whose callback forwards success
 * or failure to the caller's listener. Runnables posted to the worker start in the order they were
 * posted.
 */
package com.belsatia.tactics.app.category;

import android.os.Handler;
import android.os.HandlerThread;

import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.CategoryCountModel;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.app.query.CategoryQuery;
import com.belsatia.tactics.app.query.CategoryUserCountsQuery;
import com.belsatia.tactics.app.query.ListResponseQuery;

import java.util.List;

public class CategoryStore {
    private Handler worker;
    private App app;

    private List<CategoryModel> categories;
    private List<CategoryCountModel> categoryCounts;

    public CategoryStore(App app) {
        this.app = app;
        HandlerThread workerThread = new HandlerThread("CategoryStore");
        // start must come before getLooper, which waits for the started thread's looper and
        // returns null if the thread was never started.
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    public void refreshCategories(final CategoriesRefreshListener listener) {
        // Only the query's creation and its execute call are guaranteed to run on the worker. The
        // thread that runs the callback depends on the query, so listeners must not assume the UI
        // thread.
        worker.post(new Runnable() {
            @Override
            public void run() {
                new CategoryQuery(app, new ListResponseQuery.QueryCallback<CategoryModel>() {
                    @Override
                    public void onQueryError(String message) {
                        listener.onCategoryRefreshFailed();
                    }

                    @Override
                    public void onQueryComplete(List<CategoryModel> categories) {
                        listener.onCategoriesRefreshed(categories);
                    }
                }).execute();
            }
        });
    }

    public void refreshUserCategoryCount(final CategoryUserCountsRefreshListener listener) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                new CategoryUserCountsQuery(app, new ListResponseQuery.QueryCallback<CategoryCountModel>() {
                    @Override
                    public void onQueryError(String message) {
                        // The error message goes to standard output only; the listener receives a
                        // bare failure notice with no detail.
                        System.out.println("Error loading categories: " + message);
                        listener.onUserCategoryCountsRefreshFailed();
                    }

                    @Override
                    public void onQueryComplete(List<CategoryCountModel> categoryCounts) {
                        listener.onUserCategoryCountsRefreshed(categoryCounts);
                    }
                }).execute();
            }
        });
    }

    /**
     * Receives the outcome of refreshCategories; the failure method carries no message.
     */
    public interface CategoriesRefreshListener {
        void onCategoryRefreshFailed();
        void onCategoriesRefreshed(List<CategoryModel> categories);
    }


    /**
     * Receives the outcome of refreshUserCategoryCount; on success the raw query list is passed
     * through unchanged.
     */
    public interface CategoryUserCountsRefreshListener {
        void onUserCategoryCountsRefreshFailed();
        void onUserCategoryCountsRefreshed(List<CategoryCountModel> categoryCounts);
    }
}
