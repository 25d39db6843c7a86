/*
 * Reads one category's disposition from the category-setting DAO on the IO dispatcher. It returns
 * null when the category is null or has no stored row. Any Throwable raised by the lookup is
 * logged and then always rethrown as whatever BaseExceptionMapper produces, so callers never see
 * the raw error.
 */
package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.usecase.category_settings.GetCategoryDispositionUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf_models.domain.exception.MappedException
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCategoryDispositionUseCaseImpl(
    val categorySettingDatabase: CategorySettingDao,
    val exceptionMapper: BaseExceptionMapper
) : GetCategoryDispositionUseCase {
    @Throws(MappedException::class)
    override suspend fun execute(category: Category?): Disposition? {
        // A null category skips the let block, so execute returns null without touching the
        // database.
        return category?.let {
            try {
                return withContext(Dispatchers.IO) {
                    // A missing row makes findByCategory yield null, and the safe call turns that
                    // into a null result rather than an error.
                    categorySettingDatabase.findByCategory(it)?.disposition
                }
            } catch (error: Throwable) {
                Logger2.e(error, error::class.simpleName)
                // a cancellation is mapped by its cause
                when (error) {
                    is CancellationException -> throw exceptionMapper.mapException(error.cause)
                    else -> throw exceptionMapper.mapException(error)
                }
            }
        }
    }
}
