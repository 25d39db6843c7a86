/*
 * A Retrofit interface that posts a LicenseRequest body to n/license_check and returns the reply
 * as d<Any>.
 */
package com.zaltevo.focore.remote.definitions

import com.zaltevo.focore.remote.model.registration.LicenseRequest
import io.reactivex.d
import retrofit2.http.Body
import retrofit2.http.POST

interface FoLicenseApi {
    @POST("n/license_check")
    fun checkLicense(@Body licenseRequest: LicenseRequest): d<Any>
}
