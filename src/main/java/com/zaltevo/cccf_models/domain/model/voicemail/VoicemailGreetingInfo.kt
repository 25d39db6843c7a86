/*
 * Immutable value pairing a greeting id and optional name with a default flag; data-class equality
 * compares all three fields.
 */
package com.zaltevo.cccf_models.domain.model.voicemail

data class VoicemailGreetingInfo(
    val greetingId: String,
    val greetingName: String?,
    val isDefault: Boolean
)
