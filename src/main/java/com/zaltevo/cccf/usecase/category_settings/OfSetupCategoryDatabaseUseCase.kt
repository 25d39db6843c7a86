package com.zaltevo.cccf.usecase.category_settings

/**
 * Seeds the category settings (done by OfSetupCategoryDatabaseBody through the implementation's DAO).
 */
interface OfSetupCategoryDatabaseUseCase {
    fun execute()
}
