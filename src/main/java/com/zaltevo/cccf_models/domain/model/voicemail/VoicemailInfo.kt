/*
 * Immutable voicemail record; name and transcript may be null, while call id, time, phone number
 * and Category must always be supplied.
 */
package com.zaltevo.cccf_models.domain.model.voicemail

import com.zaltevo.cccf_models.domain.model.category.Category

data class VoicemailInfo(
    val callId: String,
    val time: Long,
    val phoneNumber: String,
    val name: String?,
    val transcript: String?,
    val category: Category
)
