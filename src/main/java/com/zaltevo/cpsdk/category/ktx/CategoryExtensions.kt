package com.zaltevo.cpsdk.category.ktx

import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.category.CategoryRepository
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits the category settings loaded through this repository.
 */
fun CategoryRepository.observeCategorySettings(): Flow<List<CategorySetting>> = callbackFlow {
    val load = loadCategorySettings(object :
        Callback<List<CategorySetting>, Throwable> {
        override fun onError(
            error: Throwable
        ) {
            // Closing with the error makes collectors of this flow receive it as an exception.
            this@callbackFlow.close(error)
        }

        override fun onSuccess(
            result: List<CategorySetting>
        ) {
            // trySend does not suspend, so it can be called from this plain callback.
            this@callbackFlow.trySend(result)
        }

    })

    // Keeps the flow open after loadCategorySettings returns, until it is closed or collection
    // stops, then stops the load.
    awaitClose { load.cancel() }
}
