/*
 * Public entry point for category settings. create() takes the SDK component from CpSdkHolder and
 * builds a CategoryImpl from the component's coroutine scope and four use cases over the
 * category-setting DAO. The setup and observe use cases each get their own CategorySettingMapper,
 * and only the disposition getter receives the component's exception mapper. loadCategorySettings
 * keeps reporting until its returned Job is cancelled, while updateCategory reports through its
 * Callback.
 */
package com.zaltevo.cpsdk.category;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.mapper.CategorySettingMapper;
import com.zaltevo.cccf.usecase.category_settings.impl.GetCategoryDispositionUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.ObserveCategorySettingsUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.SetCategoryDispositionUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.SetupCategorySettingsUseCaseImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;
import com.zaltevo.cpsdk.Callback;

import java.util.List;

import kotlinx.coroutines.Job;

public abstract class CategoryRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static CategoryRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        // categorySettingDao() is called once per use case, so whether they share one DAO depends
        // on the component. The argument order must match CategoryImpl's constructor.
        return new CategoryImpl(
                component.coroutineScope,
                new SetupCategorySettingsUseCaseImpl(component.categorySettingDao(), new CategorySettingMapper()),
                new GetCategoryDispositionUseCaseImpl(component.categorySettingDao(), component.exceptionMapper()),
                new ObserveCategorySettingsUseCaseImpl(component.categorySettingDao(), new CategorySettingMapper()),
                new SetCategoryDispositionUseCaseImpl(component.categorySettingDao()));
    }

    /**
     * Load category settings. They keep coming until the returned job is cancelled.
     */
    public abstract Job loadCategorySettings(
            Callback<List<CategorySetting>, Throwable> callback);

    /**
     * Update category.
     */
    public abstract void updateCategory(Category category, Disposition disposition,
                                        Callback<Object, Throwable> callback);
}
