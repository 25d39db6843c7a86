/*
 * A snapshot that backup serializes to JSON and restore parses back, holding a user flag, call
 * actions and category settings.
 */
package com.zaltevo.cccf.usecase.drive_backup

import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.category_setting.CategorySettingEntity

data class DriveBackupHelper(
    val isSupportedUser: Boolean,
    val callActionLists: List<CallerActionEntity>,
    val categorySettings: List<CategorySettingEntity>
)
