package com.zaltevo.engage.core.network.registration

import com.google.gson.annotations.SerializedName

/**
 * Class representing the payload for changing a registered phone number.
 *
 * @property oldPhoneNumber The current registered phone number.
 * @property newPhoneNumber The new phone number to be registered.
 * @property carrierInfo The optional carrier information.
 * @property deviceIdentifier The unique identifier of the user's device.
 */
class ChangeNumberPayload(@SerializedName("oldPhoneNumber") private val oldPhoneNumber: String,
                          @SerializedName("newPhoneNumber") private val newPhoneNumber: String,
                          @SerializedName("carrierInfo") private val carrierInfo: String?,
                          @SerializedName("deviceIdentifier") private val deviceIdentifier: String)
