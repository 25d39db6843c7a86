/*
 * Gson request body that carries an FCM key, with a platform value that defaults to "ANDROID"
 * unless the caller overrides it.
 */
package com.zaltevo.cccf.network.model.registration

import com.google.gson.annotations.SerializedName

data class FcmKeyBody(
    @field:SerializedName("fcmKey")
    private val fcmKey: String,
    @field:SerializedName("platform")
    private val platform: String = "ANDROID"
)
