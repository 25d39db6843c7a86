/*
 * Restores a legacy backup held as a JSON array of two arrays whose items are themselves JSON
 * strings: index 0 holds caller actions and index 1 holds category settings. Gson decodes each
 * string into its entity, the rows are written on the IO dispatcher, and any thrown error turns
 * into a false result.
 */
package com.zaltevo.cccf.usecase.drive_backup.impl

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.database.category_setting.CategorySettingEntity
import com.zaltevo.cccf.usecase.drive_backup.LegacyBackupRestorer
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.logr.Logger2
import com.google.gson.Gson
import com.google.gson.JsonArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfLegacyDriveDataRestoreUseCaseImpl(
    private val blockSettingDao: BlockSettingDao,
    private val categorySettingDao: CategorySettingDao,
    private val identityStore: UpdateIdentityUseCase
) : LegacyBackupRestorer {

    override suspend fun restoreLegacyBackup(json: String?): Boolean {

        return withContext(Dispatchers.IO) {
            Logger2.logger.d("Legacy Data Restore $json")
            try {
                // A null backup does nothing and still returns true.
                if(json != null ) {
                    val gson = Gson()
                    val jsonObject = gson.fromJson(json, JsonArray::class.java)
                    // A top-level array with fewer than two items, or an item that is not an
                    // array, throws here, and the restore returns false.
                    val categorySettings = jsonObject[1] as JsonArray
                    val callerAction = jsonObject[0] as JsonArray
                    // Each item must be a JSON string primitive, because asString on an object or
                    // array item throws.
                    val categoryInsertList = categorySettings.map { item ->
                        gson.fromJson(item.asString, CategorySettingEntity::class.java)
                    }
                    categorySettingDao.insertAll(categoryInsertList)

                    val blockSettingInsertList = callerAction.map { item ->
                        gson.fromJson(item.asString, CallerActionEntity::class.java)
                    }
                    blockSettingInsertList.let { blockSettings ->
                        identityStore.updateIdentities(blockSettings.map { it.phoneNumber })
                    }
                    // Category settings are already inserted and identities already updated before
                    // this insert, so a failure here leaves those earlier writes in place.
                    blockSettingDao.insertAll(blockSettingInsertList)
                }
            } catch (e : Throwable) {
                Logger2.logger.d("Legacy Restore failed :  $e")
                return@withContext false
            }
            Logger2.logger.d("Legacy Data Restore Successful")
            return@withContext true
        }
    }
}
