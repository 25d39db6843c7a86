package com.zaltevo.cpsdk.category;

import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;
import com.zaltevo.cpsdk.Callback;

import java.util.List;

/**
 * Both operations report through Callback with Throwable failures. updateCategory completes with
 * an untyped Object instead of a specific result.
 */
public abstract class CategoryRepository {
    /**
     * Load category settings.
     */
    public abstract void loadCategorySettings(
            Callback<List<CategorySetting>, Throwable> callback);

    /**
     * Update category.
     */
    public abstract void updateCategory(Category category, Disposition disposition,
                                        Callback<Object, Throwable> callback);
}
