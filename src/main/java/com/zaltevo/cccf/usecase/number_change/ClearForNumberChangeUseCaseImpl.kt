/*
 * Implements that action by writing a debug log line and then clearing every block setting through
 * the DAO.
 */
package com.zaltevo.cccf.usecase.number_change

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2

class ClearForNumberChangeUseCaseImpl(
    private val blockSettings: BlockSettingDao,
    preferences: AppPreferences
) : ClearForNumberChangeUseCase {

    override suspend fun execute() {
        Logger2.debug("V2B We just clear it bro")
        blockSettings.clear()
    }
}
