/*
 * Storage contract for per-user category completion counts: replace the stored set, or read all of
 * it back.
 */
package com.belsatia.tactics.app.db;

import com.belsatia.tactics.app.model.CategoryCountModel;

import java.util.List;

public interface CategoryCountsDb {
    void saveCategoryCounts(List<CategoryCountModel> categoryCounts);

    List<CategoryCountModel> list();
}
