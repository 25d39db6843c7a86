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
import com.zaltevo.engage.core.util.ContextHelper
import com.zaltevo.engage.core.util.log.L
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.firebase_auth.zzcu
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.assetpacks.e0
import com.google.android.play.core.internal.z
import com.google.firebase.auth.api.internal.d0
import com.google.firebase.auth.api.internal.k0
import com.google.firebase.auth.api.internal.y
import java.util.Objects

/**
 * Updates the authorization token on the server.
 */
class AuthTask : ContactObserver, z, RemoteCall<Any, Any>, com.google.firebase.crashlytics.internal.analytics.a {
    // selects which behaviour this instance carries out
    @JvmField
    var kind: Int

    /**
     * The object each kind casts this to: TokenDTO for refreshToken, an operation for accept, an
     * analytics connector for b, a z for zza.
     */
    @JvmField
    var tokenDTO: Any? = null

    constructor(tokenDTO: TokenDTO) {
        kind = 3
        this.tokenDTO = tokenDTO
    }

    /**
     * accept treats kind 6 as one operation type and any other value as the other, so the delegate
     * must match the kind passed here.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        tokenDTO = delegate
    }

    constructor(appContactDao: AppContactDao?) {
        kind = 2
        tokenDTO = appContactDao
    }

    constructor(useCase: UpdateOrCreateLookupUseCase?) {
        kind = 1
        tokenDTO = useCase
    }

    constructor() {
        // No delegate is set, so any method that casts tokenDTO cannot be used on this instance.
        kind = 9
    }

    constructor(accountManager: AccountManager?) {
        kind = 5
        com.google.common.base.e.a
        // A null AccountManager fails here with NullPointerException instead of when first used.
        Objects.requireNonNull(accountManager)
        tokenDTO = accountManager
    }

    constructor(context: Context) : this(AccountManager.get(context))

    fun refreshToken(context: Context, metadata: TokenMetadata, username: String) {
        val tokenDTO = this.tokenDTO as TokenDTO
        val bearerHeader = ApiClient.instance.bearerHeader(username)

        with(metadata){
            val refreshTokenCall = tokenDTO.refreshToken(
                bearerHeader = bearerHeader,
                payload = TokenPayload(
                    token = token,
                    tokenType = tokenType,
                    isEnabled = enabled,
                    engageSdkVersion = sdkVersion,
                    osType = "android",
                    osVersion = osVersion,
                    deviceModel = Build.MODEL,
                    permissions = hasPermissions,
                    appName = ContextHelper.getAppName(context).toString(),
                    permissionDetails = mutableListOf<String>().apply {
                        // permissionDetails is a bit mask: bit 0 contact, bit 1 calllog, bit 2
                        // phone, bit 3 overlay, in that order. For example 11 (binary 1011) gives
                        // [contact, calllog, overlay]; higher bits are ignored.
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

            // Success returns right after logging; every other response is logged and rethrown as
            // CommandsFetchException, so callers always learn of a failed refresh.
            refreshTokenCall.a().also { response ->
                if(response.a()) {
                    L.d("Token Refreshed successfully.")
                    return
                } else {
                    val errorMeta = "(${response.a.i}) Token could not be refreshed.\n "
                    // The error body may be absent, in which case the log line ends in "null".
                    val rawBody = response.c?.string()
                    L.e(errorMeta + rawBody)
                    L.e(response.a.h)
                    throw ChallengeFailure.CommandsFetchException(response.a.h, response.a.i)
                }
            }
        }
    }

    override fun accept(client: Any, source: Any) {
        when (kind) {
            6 -> {
                val operation = tokenDTO as com.google.firebase.auth.api.internal.j
                val authClient = client as y
                val completionSource = source as TaskCompletionSource<Any?>
                // The handler is attached before either service call is made, so it is in place
                // however the call completes.
                operation.g_3 = k0(operation, completionSource)
                if (operation.o) {
                    val service: d0 = authClient.zza()
                    val credential = operation.r
                    service.r(credential.b, credential.g, operation.d.zze(), operation.b)
                } else {
                    val credential = operation.r
                    authClient.zza().K(zzcu(credential.b, credential.g, operation.d.zze()), operation.b)
                }
            }
            else -> {
                val operation = tokenDTO as com.google.firebase.auth.api.internal.q
                val authClient = client as y
                val completionSource = source as TaskCompletionSource<Any?>
                operation.g_3 = k0(operation, completionSource)
                if (operation.o) {
                    authClient.zza().l(operation.r.zza(), operation.b)
                } else {
                    authClient.zza().g(operation.r, operation.b)
                }
            }
        }
    }

    /**
     * Every event is forwarded with the fixed origin "clx".
     */
    override fun b(event: String, bundle: Bundle) {
        (tokenDTO as com.google.firebase.analytics.connector.a).c("clx", event, bundle)
    }

    /**
     * Requires tokenDTO to implement z.
     */
    override fun zza(): Any {
        val provider = com.google.android.play.core.internal.y.a(tokenDTO as z)
        return e0(provider)
    }
}
