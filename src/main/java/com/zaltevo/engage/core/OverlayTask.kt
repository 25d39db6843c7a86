/*
 * Shows the overlay for one piece of content and, if the overlay rejects its parameters, schedules
 * cleanup of that content's data. run takes the overlay component from EngageSdk.firebaseHolder
 * and passes it the content, the inverse of isOutgoing and OverlayController's current mode. On
 * EngageParameterException it runs a ChallengeCallbackTask, carrying DataCleanupParams keyed by
 * the content's cvid, on the cleanup use case's executor.
 */
package com.zaltevo.engage.core

import android.content.Context

import com.zaltevo.engage.core.component.IOverlayComponent
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.usecase.DataCleanupUseCase
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.util.exception.EngageParameterException
import com.zaltevo.engage.core.util.log.L

class OverlayTask (
    private val appContext: Context ,
    private val content: EngageContent ,
    private val isOutgoing: Boolean ,
    private val source: String ,
    private val showCloseButton: Boolean ,
    private val context: Context ,
    private val analytics: IAnalyticsManager ,
) : Runnable {
    override fun run () {
        try {
            // A null component skips showOverlay without any exception, so no cleanup follows.
            val overlayComponent = EngageSdk . firebaseHolder . overlayComponent as IOverlayComponent ?

            overlayComponent ?. showOverlay (
                appContext ,
                content ,
                ! isOutgoing ,
                OverlayController . overlayMode ,
                source ,
                showCloseButton
            )
        } catch ( ex: EngageParameterException ) {
            L . e ( ex )
            val useCase = OverlayController . cleanupUseCase ()
            val params = DataCleanupUseCase . DataCleanupParams ( context , content . metadata . cvid )
            useCase . executor . execute ( ChallengeCallbackTask ( useCase , params , null , 1 ))
        }
        // Stashed analytics events are stored after both the shown path and the cleanup path, but
        // not when run ends with any other exception.
        analytics . storeStashedEvents ()
    }
}
