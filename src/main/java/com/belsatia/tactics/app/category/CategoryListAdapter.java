/*
 * Renders each category as a list row showing its name and how many of its problems the user has
 * completed. The activity fills the rows through the inherited add methods. It later passes in a
 * map of completion counts keyed by category id through setCompleteCounts, and until then every
 * row shows "?" as its count. getView reads the map on each bind, so a new map shows only after
 * the owner invalidates the list.
 */
package com.belsatia.tactics.app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.model.CategoryCountModel;
import com.belsatia.tactics.app.model.CategoryModel;

import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends ArrayAdapter<CategoryModel> {
    /**
     * Null until setCompleteCounts is called; getView treats null as "counts not loaded yet"
     * rather than as zero.
     */
    private Map<Integer, CategoryCountModel> countByCategoryId;

    public CategoryListAdapter(Context context, List<CategoryModel> categories) {
        super(context, 0, categories);
    }

    public CategoryListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one in, and inflates only when none exists.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_item, null);
        }
        TextView categoryName = convertView.findViewById(R.id.category_name);
        TextView categoryCounts = convertView.findViewById(R.id.category_counts);
        CategoryModel category = getItem(position);
        categoryName.setText(category.getName());
        Integer completeCount = categoryCompleteCount(category);
        String completeCountText;
        if (completeCount == null) {
            completeCountText = "?";
        } else {
            completeCountText = completeCount.toString();
        }
        // A category is finished once its completed count reaches or passes its problem count. For
        // example, 12 of 12 shows "Finished", 11 of 12 shows "11 / 12", and an unloaded count
        // shows "? / 12".
        if (completeCount != null && completeCount >= category.getCount()) {
            categoryCounts.setText("Finished");
        } else {
            categoryCounts.setText(completeCountText + " / " + category.getCount());
        }
        return convertView;
    }

    /**
     * Returns null when no map is loaded yet, 0 when the map is loaded but has no entry for this
     * category's id, and the entry's user complete count otherwise.
     */
    private Integer categoryCompleteCount(CategoryModel category) {
        Integer completeCount;
        if (countByCategoryId != null) {
            CategoryCountModel categoryCount = countByCategoryId.get(category.getId());
            if (categoryCount != null) {
                completeCount = categoryCount.getUserCompleteCount();
            } else {
                completeCount = 0;
            }
        } else {
            completeCount = null;
        }
        return completeCount;
    }

    public void setCompleteCounts(Map<Integer, CategoryCountModel> countByCategoryId) {
        this.countByCategoryId = countByCategoryId;
    }
}
