/*
 * Wraps one key string in a data class, giving it value equality.
 */
package com.zaltevo.cccf_models.domain.model.registration

data class FcmKey(val fcmKey: String)
