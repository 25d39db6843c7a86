package com.zaltevo.cccf.usecase.category_settings

/**
 * Declares no members; seeding is done by OfSetupCategoryDatabaseBody through the implementation's
 * DAO.
 */
interface OfSetupCategoryDatabaseUseCase
