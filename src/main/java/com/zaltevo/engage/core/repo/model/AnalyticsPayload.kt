/*
 * Immutable value holding the app, SDK and device identifiers sent along with analytics event
 * uploads.
 */
package com.zaltevo.engage.core.repo.model

data class AnalyticsPayload(
    val appId: String,
    val packageName: String?,
    val appVersion: String?,
    val sdkVersion: String,
    val platformId: String?,
    val deviceId: String,
    val installId: String?,
)
