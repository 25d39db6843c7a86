package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.database.category_setting.CategorySettingDao;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.mapper.CategorySettingMapper;
import com.zaltevo.cccf.usecase.category_settings.impl.GetCategorySettingsUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.ObserveCategorySettingsUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.ResetCategorySettingsUseCaseImpl;
import com.zaltevo.cccf.usecase.category_settings.impl.UpdateCategorySettingUseCaseImpl;
import com.zaltevo.cccf.util.exception.mapper.ExceptionMapper;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cpsdk.category.CategoryServiceImpl;
import com.zaltevo.cccf.di.components.SdkComponent;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

/**
 * Builds a new CategoryServiceImpl per call with get, update, observe and reset use cases.
 */
public final class CategorySettingsServiceFactory implements Factory {
    @Override
    public Object get() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        // The dispatcher is checked before any use case is built, so a null value throws before
        // any DAO is requested.
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        CategorySettingDao getDao = ((CoreComponent) sdkComponent.coreComponent).categorySettingDao();
        // The get and observe use cases each receive a separate CategorySettingMapper.
        CategorySettingMapper getMapper = new CategorySettingMapper();
        GetCategorySettingsUseCaseImpl getCategorySettings = new GetCategorySettingsUseCaseImpl(getDao,
                getMapper);
        CoreComponent updateComponent = (CoreComponent) sdkComponent.coreComponent;
        CategorySettingDao updateDao = updateComponent.categorySettingDao();
        // Only the update use case receives the exception mapper.
        ExceptionMapper exceptionMapper = updateComponent.exceptionMapper();
        UpdateCategorySettingUseCaseImpl updateCategorySetting = new UpdateCategorySettingUseCaseImpl(updateDao,
                exceptionMapper);
        CategorySettingDao observeDao = ((CoreComponent) sdkComponent.coreComponent).categorySettingDao();
        CategorySettingMapper observeMapper = new CategorySettingMapper();
        ObserveCategorySettingsUseCaseImpl observeCategorySettings = new ObserveCategorySettingsUseCaseImpl(observeDao,
                observeMapper);
        CategorySettingDao resetDao = ((CoreComponent) sdkComponent.coreComponent).categorySettingDao();
        ResetCategorySettingsUseCaseImpl resetCategorySettings = new ResetCategorySettingsUseCaseImpl(resetDao);
        // Here the dispatcher is the first constructor argument, unlike the other services in this
        // package.
        return new CategoryServiceImpl(dispatcher, getCategorySettings, updateCategorySetting, observeCategorySettings,
                resetCategorySettings);
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final CategorySettingsServiceFactory INSTANCE = new CategorySettingsServiceFactory();
    }
}
