/*
 * Storage contract for the category list: replace it as a whole, or read it back.
 */
package com.belsatia.tactics.app.db;

import com.belsatia.tactics.app.model.CategoryModel;

import java.util.List;

public interface CategoryDb {
    void saveCategories(List<CategoryModel> categories);
    List<CategoryModel> list();
}
