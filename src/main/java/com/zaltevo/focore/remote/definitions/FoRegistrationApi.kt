/*
 * A Retrofit interface whose two calls post to the same n/register path. Only the body type
 * differs, RefreshTokenRequest or RegistrationRequest, and both replies come back as d<Any>.
 */
package com.zaltevo.focore.remote.definitions

import com.zaltevo.focore.remote.model.registration.RefreshTokenRequest
import com.zaltevo.focore.remote.model.registration.RegistrationRequest
import io.reactivex.d
import retrofit2.http.Body
import retrofit2.http.POST

interface FoRegistrationApi {
    @POST("n/register")
    fun refreshUserToken(@Body refreshTokenRequest: RefreshTokenRequest): d<Any>

    @POST("n/register")
    fun registerDevice(@Body registrationRequest: RegistrationRequest): d<Any>
}
