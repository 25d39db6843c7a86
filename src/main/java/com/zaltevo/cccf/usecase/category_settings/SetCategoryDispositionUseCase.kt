package com.zaltevo.cccf.usecase.category_settings

import com.zaltevo.cccf_models.domain.exception.MappedException
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

/**
 * Both category and disposition are non-null here, unlike the getter, which accepts a null
 * category.
 */
interface SetCategoryDispositionUseCase {
    /**
     * Sets the disposition for the supplied category
     * @throws MappedException
     */
    @Throws(MappedException::class)
    suspend fun execute(category : Category, disposition: Disposition)
}
