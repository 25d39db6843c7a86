/*
 * Exposes category-settings use cases to callback-based callers by launching work in the injected
 * scope and invoking every callback on Dispatchers.Main. Loading keeps collecting an observed
 * settings flow, so onSuccess may fire many times until the returned Job is cancelled or the flow
 * fails. Updating applies one disposition change and reports once.
 */
package com.zaltevo.cpsdk.category

import com.zaltevo.cccf.usecase.category_settings.GetCategoryDispositionUseCase
import com.zaltevo.cccf.usecase.category_settings.ObserveCategorySettingsUseCase
import com.zaltevo.cccf.usecase.category_settings.SetCategoryDispositionUseCase
import com.zaltevo.cccf.usecase.category_settings.SetupCategorySettingsUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.Callback
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryImpl(
    private val scope: CoroutineScope,
    private val categorySettingsLoader: SetupCategorySettingsUseCase,
    private val categorySettingsReader: GetCategoryDispositionUseCase,
    private val categorySettingsObserver: ObserveCategorySettingsUseCase,
    private val categorySettingUpdater: SetCategoryDispositionUseCase
) : CategoryRepository() {

    override fun loadCategorySettings(callback: Callback<List<CategorySetting>, Throwable>): Job {
        return scope.launch {
            try {
                categorySettingsObserver.observeCategorySettings().collect(CategorySettingsFlowCollector(callback))
            } catch (e: Throwable) {
                // Errors from the use case, or from a callback thrown inside the collector, end
                // the load and are reported through onError.
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }

    override fun updateCategory(
        category: Category,
        disposition: Disposition,
        callback: Callback<Any, Throwable>
    ) {
        scope.launch {
            try {
                categorySettingUpdater.execute(category, disposition)
                withContext(Dispatchers.Main) {
                    // Any() is a placeholder success value; the callback type carries no update
                    // result.
                    callback.onSuccess(Any())
                }
            } catch (e: Throwable) {
                Logger2.log("Set Category Setting Error $e")
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }

    /**
     * Turns each emitted settings list into an onSuccess call.
     */
    private class CategorySettingsFlowCollector(
        private val callback: Callback<List<CategorySetting>, Throwable>
    ) : FlowCollector<List<CategorySetting>> {

        /**
         * Suspends collection until the main-thread callback returns, so lists are delivered one
         * at a time in emission order.
         */
        override suspend fun emit(value: List<CategorySetting>) {
            withContext(Dispatchers.Main) {
                callback.onSuccess(value)
            }
        }
    }
}
