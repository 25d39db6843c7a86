/*
 * Declares no members, so implementations are known by this type alone.
 */
package com.zaltevo.cccf.usecase.category_settings

interface SetupCategorySettingsUseCase
