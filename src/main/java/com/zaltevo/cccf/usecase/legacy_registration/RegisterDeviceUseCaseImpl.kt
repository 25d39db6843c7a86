/*
 * Registers a device by wrapping the payload in a RegistrationRequest and sending it through
 * LegacyRegistrationService with the "application/json" argument, then returns the LicenseResponse
 * unchanged.
 */
package com.zaltevo.cccf.usecase.legacy_registration

import com.zaltevo.cccf.network.definitions.LegacyRegistrationService
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationPayload
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationRequest

@Suppress("unused")
class RegisterDeviceUseCaseImpl(
    private val lookupService: LegacyRegistrationService,
    preferences: AppPreferences
) : RegisterDeviceUseCase {

    override suspend fun execute(payload: RegistrationPayload): LicenseResponse {
        val request = RegistrationRequest(payload)

        // Any exception from registerDevice reaches the caller, because nothing here catches or
        // retries it.
        return lookupService.registerDevice(request, "application/json")
    }
}
