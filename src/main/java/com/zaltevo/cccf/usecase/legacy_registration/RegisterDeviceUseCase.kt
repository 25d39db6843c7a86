/*
 * Declares the suspending device-registration contract, which turns a RegistrationPayload into a
 * LicenseResponse.
 */
package com.zaltevo.cccf.usecase.legacy_registration

import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationPayload

interface RegisterDeviceUseCase {
    suspend fun execute(payload: RegistrationPayload): LicenseResponse
}
