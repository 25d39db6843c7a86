/*
 * Deletes content metadata and the contacts linked to it, recording telemetry for each removed
 * item. cleanup runs up to three passes through deleteItems: the single cvid from the params when
 * one is given, then every expired record, then every record with no ANumberMappings row. Each
 * pass stashes events first, then tries the contact deletions, then deletes the metadata rows.
 * execute stores the stashed events only if the whole cleanup finishes without throwing.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.MetadataRecord
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.PermissionUtil
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L

open class DataCleanupUseCase(
        private val phoneNumberHandler: com.google.firebase.platforminfo.c,
        private val permissionCheck: androidx.databinding.a,
        private val contactComponentHolder: ContactComponentHolder,
        private val analyticsManager: IAnalyticsManager)
    : UseCase<Any, Unit>(Globals.executor) {

    /**
     * eventCode applies only to the cvid pass and must be 0 through 10. The expired and
     * unpublished passes use their own codes, 9 and 10.
     */
    class DataCleanupParams(val context: Context, val cvid: String? = null, val eventCode: Int = 0, eventValue: String? = null) {
        // holds the last constructor argument
        val eventValue: String? = eventValue
    }

    override fun execute(parameters: Any) {
        val params = parameters as DataCleanupParams

        try {
            // Any Throwable from cleanup is logged, and storeStashedEvents is then not called for
            // that run.
            cleanup(params)
            analyticsManager.storeStashedEvents()
        } catch (t: Throwable) {
            L.e("Error cleaning content", t)
        }
    }

    private fun deleteItems(context: Context, metadata: List<MetadataRecord>, eventCode: Int, eventValue: String?) {
        val cvids = metadata.map { it.cvid }
        // create telemetry events
        val event = when (eventCode) {
            0 -> Event.EventCategory59.EventCategory59Status13() // no reason given
            1 -> Event.EventCategory59.EventCategory59Status13()
            2 -> Event.EventCategory59.EventCategory59Status11()
            3 -> Event.EventCategory59.EventCategory59Status0()
            4 -> Event.EventCategory59.EventCategory59Status2()
            5 -> Event.EventCategory59.EventCategory59Status5()
            6 -> Event.EventCategory59.EventCategory59Status6()
            7 -> Event.Exception.ExceptionStatus8()
            8 -> Event.EventCategory59.EventCategory59Status16()
            10 -> Event.EventCategory59.EventCategory59Status1()
            9 -> Event.EventCategory59.EventCategory59Status14()
            else -> throw NoWhenBranchMatchedException()
        }

        // Store events
        metadata.forEach {
            // One event is stashed per metadata record, keyed by that record's eventId.
            analyticsManager.stashEvent(TelemetryEvent(it.eventId, eventValue, event))
        }

        try {
            // A contact is deleted only when both checks pass and a component is present. Status 1
            // means deleted, 3 means the delete failed or no component exists, and 2 means a check
            // did not pass.
            for ((cvid, eventId) in phoneNumberHandler.b(cvids)) {
                if (permissionCheck.c(context) && PermissionUtil.canWriteContacts(context)) {
                    val success = if (contactComponentHolder.hasComponent()) {
                        contactComponentHolder.getComponent()!!.deleteContact(context, cvid)
                    } else {
                        false
                    }
                    val dStatus = if (success) {
                        1
                    } else {
                        3
                    }
                    val badge = Event.GenericEvent(dStatus, eventCode)
                    analyticsManager.stashEvent(TelemetryEvent(eventId, eventValue, badge))
                } else {
                    val dStatus = 2
                    val badge = Event.GenericEvent(dStatus, eventCode)
                    analyticsManager.stashEvent(TelemetryEvent(eventId, eventValue, badge))
                }
            }
        } catch (e: EngageInternalException) {
            L.e("Error while deleting contacts", e)
        }

        // This try is separate from the contact loop, so an EngageInternalException while deleting
        // contacts still lets the metadata rows be removed.
        try {
            (phoneNumberHandler.g as SqliteEngageStore).deleteMetadata(cvids)
        } catch (e: EngageInternalException) {
            L.e("Error while deleting metadata", e)
        }
    }

    /**
     * The passes run in order, and a throw in one pass skips the later ones. The expired pass
     * compares exp with System.currentTimeMillis, so exp is treated as epoch milliseconds.
     */
    private fun cleanup(params: DataCleanupParams) {
        if (params.cvid != null) {
            // The cvid is passed as a bound argument rather than placed in the SQL text.
            val metadata = (phoneNumberHandler.g as SqliteEngageStore).queryMetadata("cvid = ?", arrayOf(params.cvid))
            deleteItems(params.context, metadata, params.eventCode, params.eventValue)
        }
        // expired
        deleteItems(params.context,
                (phoneNumberHandler.g as SqliteEngageStore).queryMetadata("CydMetadata.exp <= " + System.currentTimeMillis(), null),
                9, null)
        // unpublished
        deleteItems(params.context,
                (phoneNumberHandler.g as SqliteEngageStore).queryMetadata("NOT EXISTS (SELECT 1 FROM ANumberMappings WHERE ANumberMappings.metadataId = CydMetadata.cvid)", null),
                10, null)
    }
}
