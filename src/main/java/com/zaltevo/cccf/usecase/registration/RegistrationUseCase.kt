/*
 * Declares registering a device's FCM key, where the key may be null.
 */
package com.zaltevo.cccf.usecase.registration

interface RegistrationUseCase {

    suspend fun register(fcmKey: String?)

}
