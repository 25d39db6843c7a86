/*
 * Restores a JSON backup. Gson parses it into DriveBackupHelper, call actions go to the batch
 * updater as number and disposition pairs, and category settings are inserted through their DAO.
 * When isSupportedUser is set, only manually added actions are kept and VOICEMAIL becomes BLOCK
 * first. If anything throws during parsing or saving, the same string goes to the legacy restorer,
 * and its result is returned.
 */
package com.zaltevo.cccf.usecase.drive_backup.impl

import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.usecase.caller_action.DispositionBatchUpdater
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupHelper
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupRestorer
import com.zaltevo.cccf.usecase.drive_backup.LegacyBackupRestorer
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger2
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfDriveDataRestoreUseCaseImpl(
    private val categorySettingDao: CategorySettingDao,
    private val callActionUseCase: DispositionBatchUpdater,
    private val legacyRestorer: LegacyBackupRestorer,
) : DriveBackupRestorer {

    /**
     * Only phoneNumber and disposition reach the updater; dispositionUpdated and the other flags
     * are dropped.
     */
    private suspend fun saveCallActions(callActions: List<CallerActionEntity>) {
        val callActionsParam = callActions.map { action ->
            Pair(action.phoneNumber, action.disposition)
        }

        callActionUseCase.updateDispositions(callActionsParam)
    }

    private fun convertVoicemailToBlock(list: List<CallerActionEntity>): List<CallerActionEntity> {
        // For example, a manually added VOICEMAIL entry comes back as BLOCK with its other fields
        // copied, while any entry that was not manually added is removed.
        return list.filter { it.isManuallyAdded }.map {
            val disposition =
                if (it.disposition == Disposition.VOICEMAIL) Disposition.BLOCK else it.disposition

            CallerActionEntity(
                it.phoneNumber,
                disposition,
                it.dispositionUpdated,
                it.isManuallyAdded,
                it.isContact,
                it.isTemporaryTrusted
            )
        }
    }

    override suspend fun execute(backup: String?) = withContext(Dispatchers.IO) {
        // A null backup means there is nothing to restore, so it counts as success.
        backup ?: return@withContext true

        try {
            val backupPayload = Gson().fromJson(backup, DriveBackupHelper::class.java)

            if (backupPayload.isSupportedUser) {
                Logger2.log("User restoring from CF -> OF")
                saveCallActions(convertVoicemailToBlock(backupPayload.callActionLists))
            } else {
                saveCallActions(backupPayload.callActionLists)
            }

            // This runs after the call actions are saved, so if the insert throws, those actions
            // stay saved and the legacy fallback runs on top of them.
            categorySettingDao.insertAll(backupPayload.categorySettings)

            true
        } catch (t: Throwable) {
            Logger2.log("Restore failed :  $t")
            if (backup != null) {
                Logger2.log("Attempt Legacy Restore")
                legacyRestorer.restoreLegacyBackup(backup)
            } else {
                false
            }
        }
    }
}
