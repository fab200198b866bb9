/*
 * Fetches the category list and maps each Category to a CategoryModel carrying its id, name and
 * tactic count, then hands the whole list to the list callback.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.core.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryQuery extends ListResponseQuery<Category, CategoryModel> {

    public CategoryQuery(App app, QueryCallback<CategoryModel> callback) {
        super(app, callback);
    }

    @Override
    protected String buildUrl() {
        return getServerUrl() + "/category/list";
    }

    @Override
    protected List<CategoryModel> adapt(List<Category> parsed) {
        List<CategoryModel> models = new ArrayList<>();
        // A JSON null body parses to a null list, which is reported as an empty list.
        if (parsed != null) {
            for (Category category : parsed) {
                CategoryModel model = new CategoryModel();
                model.setId(category.getId());
                model.setName(category.getName());
                model.setCount(category.getTacticCount());
                models.add(model);
            }
        }
        return models;
    }

    @Override
    protected TypeReference<List<Category>> getServerEntityTypeReference() {
        // Keeps the List<Category> element type at runtime for Jackson.
        return new TypeReference<List<Category>>() {};
    }
}
