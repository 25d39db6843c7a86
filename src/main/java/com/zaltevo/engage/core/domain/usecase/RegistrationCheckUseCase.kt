/*
 * Checks the registrations returned by RegistrationRepository against an optional key, logging the
 * stored numbers before deciding.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.util.log.L

internal open class RegistrationCheckUseCase(
    private val repository: RegistrationRepository,
) :
    io.reactivex.a<RegistrationCheckUseCase.Params, Boolean>() {

    class Params(val context: Context, val key: String?)

    override fun a(params: Params): Boolean {
        val regList = repository.getRegistrations(params.context)
        L.v("Checking if ${params.key} is registered in list: ${regList.joinToString(prefix = "[ ", postfix = " ]", transform = RegistrationKeySelector)}", true)
        /**
         * With a key, true only if some registration's number equals it exactly; with a null key,
         * true if any registration exists, so an empty list gives false either way.
         */
        return params.key?.let { key ->
            regList.any {
                it.number == key
            }
        } ?: regList.isNotEmpty()
    }


}
