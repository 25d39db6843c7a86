/*
 * Immutable value describing a push token: its type, enabled flag and permission state, plus SDK,
 * OS, device, platform and carrier details.
 */
package com.zaltevo.engage.core.repo.model

data class TokenMetadata(
    val token: String,
    val tokenType: String,
    val enabled: Boolean,
    val sdkVersion: String,
    val osVersion: String?,
    val hasPermissions: Boolean,
    val permissionDetails: Int,
    val deviceIdentifier: String?,
    val platformIdentifier: String?,
    val carrierInfo: String?,
)
