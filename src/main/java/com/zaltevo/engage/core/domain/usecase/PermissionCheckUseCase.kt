/*
 * Answers whether one permission, or the combined set, is available by mapping each PermissionType
 * to its own check. Some checks combine PermissionUtil results with whether a matching SDK
 * component exists, so a granted permission still counts as missing when that component is absent.
 * Params can also be built from a numeric code, which goes through PermissionType.of first. The
 * individual checks are public, so other use cases call them directly as well as through a().
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import android.os.Build
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.component.IOverlayComponent
import com.zaltevo.engage.core.domain.model.PermissionType
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.util.PermissionUtil
import com.zaltevo.engage.core.util.log.L

open class PermissionCheckUseCase(
    private val permissionChecker: androidx.databinding.a,
    private val contactComponentProvider: ContactComponentHolder
) : io.reactivex.a<PermissionCheckUseCase.Params, Boolean>() {

    data class Params(
        val context: Context,
        val perm: PermissionType
    ) {
        /**
         * Converts a numeric code with PermissionType.of before delegating to the primary
         * constructor.
         */
        constructor(context: Context, code: Int) : this(context, PermissionType.of(code))
    }

    override fun a(params: Params): Boolean {
        return when (params.perm) {
            PermissionType.PHONE_STATE -> {
                hasPhoneStatePermission(params.context)
            }
            PermissionType.OVERLAY -> {
                hasOverlayPermission(params.context)
            }
            PermissionType.CALL_LOG -> {
                hasCallLogPermission(params.context)
            }
            PermissionType.CONTACTS -> {
                hasContactPermission(params.context)
            }
            // True as soon as the contact check passes; otherwise the overlay and phone state
            // checks must both pass, plus the call log check on API 28 (P) and above.
            // Short-circuiting skips later checks, and their log lines, once the result is known.
            PermissionType.ALL_PERMISSIONS -> {
                hasContactPermission(params.context) ||
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            hasOverlayPermission(params.context) &&
                                    hasCallLogPermission(params.context) &&
                                    hasPhoneStatePermission(params.context)
                        } else {
                            hasOverlayPermission(params.context) &&
                                    hasPhoneStatePermission(params.context)
                        })
            }
        }
    }

    fun hasContactPermission(context: Context): Boolean {
        // Needs a registered contact component and both permissionChecker checks; && stops at the
        // first false, so permissionChecker is not consulted when there is no component.
        return (contactComponentProvider.hasComponent()
                && permissionChecker.c(context)
                && permissionChecker.d(context)).also {
                        L.v("Has Contact Permission? $it")
                    }
    }

    fun hasPhoneStatePermission(context: Context): Boolean {
        return (PermissionUtil.hasPhoneState(context)).also {
            L.v("Has Phone State Permission? $it")
        }
    }

    fun hasOverlayPermission(context: Context): Boolean {
        // Unlike the other checks this one logs nothing; it needs an overlay component on
        // EngageSdk.firebaseHolder and PermissionUtil.canShowOverlays to agree.
        return ((EngageSdk.firebaseHolder.overlayComponent as IOverlayComponent?) != null
                && PermissionUtil.canShowOverlays(context))
    }

    fun hasCallLogPermission(context: Context): Boolean {
        return (PermissionUtil.canReadCallLog(context)).also {
            L.v("Has CallLog Permission? $it")
        }
    }
}
