/*
 * Gson request body that sends a phone number as "msisdn" together with a nullable disposition.
 */
package com.zaltevo.cccf.network.model.block_setting

import com.google.gson.annotations.SerializedName

data class BlockSettingBody(
    @field:SerializedName("msisdn")
    private val phoneNumber: String,
    @field:SerializedName("disposition")
    private val disposition: String?
)
