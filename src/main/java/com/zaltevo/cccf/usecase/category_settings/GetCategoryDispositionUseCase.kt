/*
 * Contract for looking up a category's disposition, where both the category and the result may be
 * null and failures are declared as MappedException.
 */
package com.zaltevo.cccf.usecase.category_settings

import com.zaltevo.cccf_models.domain.exception.MappedException
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface GetCategoryDispositionUseCase {
    @Throws(MappedException::class)
    suspend fun execute(category : Category?) : Disposition?
}
