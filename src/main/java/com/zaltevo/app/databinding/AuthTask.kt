/*
 * Sends a device's token details to the server through a token service and reports success in the
 * log or failure as an exception. Each constructor stores one object in tokenDTO and sets kind to
 * a fixed code: 3 for a TokenDTO, 2 for a dao, 1 for a use case, 5 for an account manager, 9 for
 * none. The two-argument constructor takes any code. refreshToken works only on an instance built
 * with a TokenDTO. It builds a TokenPayload from the metadata, the device model and the screen
 * density, then runs the request.
 */
package com.zaltevo.app.databinding

import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.usecase.app_contact.ContactObserver
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.token.TokenDTO
import com.zaltevo.engage.core.network.token.TokenPayload
import com.zaltevo.engage.core.repo.model.TokenMetadata
import com.zaltevo.engage.core.util.log.L
import java.util.Objects

/**
 * Updates the authorization token on the server.
 */
class AuthTask : ContactObserver {
    // selects which behaviour this instance carries out
    @JvmField
    var kind: Int

    /**
     * The object each kind keeps: TokenDTO for refreshToken, the dao or use case it was built with
     * otherwise.
     */
    @JvmField
    var tokenDTO: Any? = null

    /**
     * Kind 3 is the only setup refreshToken accepts, because refreshToken casts the held object to
     * TokenDTO and any other object throws ClassCastException.
     */
    constructor(tokenDTO: TokenDTO) {
        kind = 3
        this.tokenDTO = tokenDTO
    }

    /**
     * The kind is stored as given, with no check against the codes the other constructors use, and
     * delegate may be null.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        tokenDTO = delegate
    }

    internal constructor(appContactDao: AppContactDao?) {
        kind = 2
        tokenDTO = appContactDao
    }

    internal constructor(useCase: UpdateOrCreateLookupUseCase?) {
        kind = 1
        tokenDTO = useCase
    }

    /**
     * Kind 9 leaves tokenDTO null.
     */
    constructor() {
        kind = 9
    }

    constructor(accountManager: AccountManager?) {
        kind = 5
        // A null account manager is rejected with NullPointerException before it is stored.
        Objects.requireNonNull(accountManager)
        tokenDTO = accountManager
    }

    /**
     * Looks up the context's AccountManager and delegates to the constructor above, so this
     * instance also gets kind 5.
     */
    constructor(context: Context) : this(AccountManager.get(context))

    fun refreshToken(context: Context, metadata: TokenMetadata, username: String) {
        val tokenDTO = this.tokenDTO as TokenDTO
        val bearerHeader = ApiClient.bearerHeader(username)

        with(metadata){
            val refreshTokenCall = tokenDTO.refreshToken(
                bearer = bearerHeader,
                token = TokenPayload(
                    token = token,
                    tokenType = tokenType,
                    enabled = enabled,
                    sdkVersion = sdkVersion,
                    os = "android",
                    osVersion = osVersion ?: "",
                    model = Build.MODEL,
                    hasPermissions = hasPermissions,
                    dpi = context.resources.displayMetrics.densityDpi.toString(),
                    permissionDetails = mutableListOf<String>().apply {
                        // permissionDetails is a bit mask, read as bit 0 contact, bit 1 calllog,
                        // bit 2 phone and bit 3 overlay, and the names are added in that order.
                        // For example, 5 (binary 0101) gives ["contact", "phone"] and 0 gives an
                        // empty list.
                        if (permissionDetails and 1 == 1) {
                            this.add("contact")
                        }

                        if (permissionDetails and (1.shl(1)) == (1.shl(1))) {
                            this.add("calllog")
                        }

                        if (permissionDetails and (1.shl(2)) == (1.shl(2))) {
                            this.add("phone")
                        }

                        if (permissionDetails and (1.shl(3)) == (1.shl(3))) {
                            this.add("overlay")
                        }
                    },
                    deviceIdentifier = deviceIdentifier,
                    platformIdentifier = platformIdentifier,
                    carrierInfo = carrierInfo
                )
            )

            // execute() runs the request and returns its response directly instead of through a
            // callback.
            refreshTokenCall.execute().also { response ->
                if(response.isSuccessful) {
                    L.d("Token Refreshed successfully.")
                    // Because also is inline, this exits refreshToken itself.
                    return
                } else {
                    // A failed response is logged with its HTTP code, error body and message. It
                    // then reaches the caller as a CommandsFetchException carrying that message
                    // and code.
                    val errorMeta = "(${response.raw().code}) Token could not be refreshed.\n "
                    val rawBody = response.errorBody()?.string()
                    L.e(errorMeta + rawBody)
                    L.e(response.raw().message)
                    throw ChallengeFailure.CommandsFetchException(response.raw().message, response.raw().code)
                }
            }
        }
    }
}
