package com.zaltevo.engage.core.network.token

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the payload for a token refresh operation.
 *
 * @property token The authorization token.
 * @property tokenType The type of the token.
 * @property enabled A boolean indicating whether the token is enabled.
 * @property sdkVersion The version of the SDK associated with the token.
 * @property os The operating system associated with the token.
 * @property osVersion The version of the operating system.
 * @property model The model information.
 * @property hasPermissions A boolean indicating whether the token has permissions.
 * @property dpi The dots per inch associated with the token.
 * @property permissionDetails The list of permission details.
 * @property deviceIdentifier The optional device identifier.
 * @property platformIdentifier The optional platform identifier.
 * @property carrierInfo The optional carrier information.
 */
data class TokenPayload(
    @SerializedName("token") private val token: String,
    @SerializedName("tokenType") private val tokenType: String,
    @SerializedName("enabled") private val enabled: Boolean,
    @SerializedName("sdkVersion") private val sdkVersion: String,
    @SerializedName("os") private val os: String,
    @SerializedName("osVersion") private val osVersion: String,
    @SerializedName("model") private val model: String,
    @SerializedName("hasPermissions") private val hasPermissions: Boolean,
    @SerializedName("dpi") private val dpi: String,
    @SerializedName("permissionDetails") private val permissionDetails: List<String>,
    @SerializedName("deviceIdentifier") private val deviceIdentifier: String?,
    @SerializedName("platformIdentifier") private val platformIdentifier: String?,
    @SerializedName("carrierInfo") private val carrierInfo: String?
)
