/*
 * Wraps the callback-based license request as a suspend function that returns the license or
 * throws the reported error.
 */
package com.zaltevo.cpsdk.registration.ktx

import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.registration.RegistrationManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends the caller until requestLicense reports back through the callback below.
 */
suspend fun RegistrationManager.awaitLicense(): LicenseResponse = suspendCancellableCoroutine { continuation ->
    requestLicense(
        object : Callback<LicenseResponse, Throwable> {
            override fun onSuccess(result: LicenseResponse) {
                continuation.resume(result)
            }

            // The callback's error is rethrown from awaitLicense in the caller.
            override fun onError(error: Throwable) {
                continuation.resumeWithException(error)
            }
        }
    )
}
