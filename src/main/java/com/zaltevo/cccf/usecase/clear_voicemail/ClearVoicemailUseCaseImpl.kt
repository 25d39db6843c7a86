/*
 * Implements clearVoicemail as a single suspending DAO call that passes VOICEMAIL first and BLOCK
 * second to updateDisposition, with no other state or checks.
 */
package com.zaltevo.cccf.usecase.clear_voicemail

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

class ClearVoicemailUseCaseImpl(
    private val blockSettingDao: BlockSettingDao
) : ClearVoicemailUseCase {

    override suspend fun clearVoicemail() {
        blockSettingDao.updateDisposition(
            Disposition.VOICEMAIL,
            Disposition.BLOCK
        )
    }


}
