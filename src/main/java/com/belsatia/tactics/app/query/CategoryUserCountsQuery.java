/*
 * Requests per-user completion counts by category and copies each entry into a CategoryCountModel,
 * so callers receive the server category id, username and completed count for every returned row.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.CategoryCountModel;
import com.belsatia.tactics.core.api.CategoryCompleteCount;

import java.util.ArrayList;
import java.util.List;

public class CategoryUserCountsQuery
        extends ListResponseQuery<CategoryCompleteCount, CategoryCountModel> {

    public CategoryUserCountsQuery(App app, QueryCallback<CategoryCountModel> callback) {
        super(app, callback);
    }

    @Override
    protected List<CategoryCountModel> adapt(List<CategoryCompleteCount> parsed) {
        List<CategoryCountModel> result = new ArrayList<>();
        // A parsed null becomes an empty list, so this method never returns null.
        if (parsed != null) {
            for (CategoryCompleteCount count : parsed) {
                CategoryCountModel model = new CategoryCountModel();
                // The entry's category value is stored as the server category id.
                model.setServerCategoryId(count.getCategory());
                model.setUsername(count.getUsername());
                model.setUserCompleteCount(count.getCompleteCount());
                result.add(model);
            }
        }
        return result;
    }

    @Override
    protected String buildUrl() {
        // No user parameter is added; the request carries only this path.
        return getServerUrl() + "/category/userComplete";
    }

    @Override
    protected TypeReference<List<CategoryCompleteCount>> getServerEntityTypeReference() {
        // Preserves the element type for Jackson's list binding.
        return new TypeReference<List<CategoryCompleteCount>>() {};
    }
}
