/*
 * Implements LoggingUseCase as a class that exposes the caller-action, category-setting and
 * app-contact DAOs as public properties and defines no behavior of its own.
 */
package com.zaltevo.cccf.usecase.logging

import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.util.preferences.AppPreferences

class LoggingUseCaseImpl(
    preferences: AppPreferences,
    val blockSettings: CallerActionDao,
    val categorySettings: CategorySettingDao,
    val appContacts: AppContactDao
) : LoggingUseCase {

}
