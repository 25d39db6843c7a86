/*
 * Builds a backup on the IO dispatcher by reading every block setting entry and every category
 * setting. It then serializes them with Gson into a DriveBackupHelper JSON string.
 */
package com.zaltevo.cccf.usecase.drive_backup.impl

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupHelper
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupSource
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfDriveDataBackupUseCaseImpl(
    private val blockSettingDao: BlockSettingDao,
    private val categorySettingDao: CategorySettingDao,
) : DriveBackupSource {

    override suspend fun execute() = withContext(Dispatchers.IO) {
        Gson().toJson(
            DriveBackupHelper(
                false,
                blockSettingDao.getAllEntries(),
                categorySettingDao.getAll()
            ), DriveBackupHelper::class.java
        ).toString()
    }
}
