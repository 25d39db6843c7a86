/*
 * Reports whether a push message's parameter map has its "cyd.owner" entry equal to exactly "cyd",
 * logging the actual owner when it does not.
 */
package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.util.log.L

internal class IsCydOwnerUseCase : io.reactivex.a<Map<String,String>, Boolean>() {
    /**
     * A missing "cyd.owner" key yields null, which never equals "cyd", so the result is false and
     * the log shows null.
     */
    override fun a(params: Map<String, String>): Boolean {

        (params["cyd.owner"] == ("cyd")).let { owned ->
            return owned.also {
                if(!it) L.d("Push message owner is: ${params["cyd.owner"]}, returning false")
            }
        }
    }
}
