/*
 * Contract for one suspending call, clearVoicemail, that takes no input and returns nothing.
 */
package com.zaltevo.cccf.usecase.clear_voicemail

interface ClearVoicemailUseCase {
    suspend fun clearVoicemail()
}
