/*
 * Contract for an optional overlay component that shows an overlay for EngageContent, checks
 * permission and visibility, dismisses the overlay, reacts to a call ending and hides actions.
 */
package com.zaltevo.engage.core.component

import android.content.Context
import androidx.annotation.Keep
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.util.exception.EngageParameterException

@Keep
@Suppress("TooManyFunctions")
interface IOverlayComponent : IOptionalComponent {

    @Throws(EngageParameterException::class)
    fun showOverlay(
        context: Context,
        content: EngageContent,
        showCloseButton: Boolean,
        callBlockedHeadline: String?,
        callBlockedBody: String?,
        allowDismiss: Boolean,
    )

    fun hasOverlayPermission(context: Context?): Boolean

    fun isOverlayShowing(): Boolean

    fun dismissOverlay(context: Context?): Boolean

    fun onCallFinished(context: Context?)

    fun hideAction()
}
