/*
 * Bundles four on/off preferences and the active voicemail greeting id into one immutable value.
 */
package com.zaltevo.cccf_models.domain.model.subscription

data class SubscriberSettings(
    val vmNotificationEnabled: Boolean,
    val blockNotificationEnabled: Boolean,
    val vmTranscriptionEnabled: Boolean,
    val blockUnknownCalls: Boolean,
    val activeVmGreetingId: String,
)
