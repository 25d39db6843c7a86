package androidx.appcompat.widget

import androidx.work.impl.constraints.trackers.g
import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.internal.call_log.NativeCallLogInfo
import com.zaltevo.cccf.network.definitions.FoBackendAnalyticsService
import com.zaltevo.cccf.usecase.identity.CreateOrReuseLookupUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.logr.Logger2
import java.io.IOException

/**
 * A class the shrinker merged; written from its callers. Its roles, by what SdkComponent builds it
 * with:
 * - the FO analytics sender (`analyticsHelper()`: body builder [b], analytics service [g]) that
 *   beacons and category reports hand an event to ([a]);
 * - the call-log lookup helper (`lookupHelper()`: lookup DAO [b], create-or-reuse use case [g]) that
 *   gives an imported native call its lookup row ([c]).
 */
class t(@JvmField val b: Any?, @JvmField val g: Any?) {

    /** Posts [event] at once, on the caller's thread; true when the server took it. */
    fun a(event: AnalyticsEvent): Boolean = try {
        (g as FoBackendAnalyticsService).postEventBatch((b as g).a(event), "application/json").execute().isSuccessful
    } catch (e: IOException) {
        Logger2.error(e, "FO analytics event ${event.eventName} not sent")
        false
    }

    /**
     * The id of the lookup row for a native call: the call log's cached name makes it a contact,
     * none leaves it unknown; a stored lookup that says more is kept.
     */
    fun c(call: NativeCallLogInfo): Long {
        val dao = b as LookupEntityDao
        val lookup = LookupEntity(
            call.phoneNumber,
            call.name,
            if (call.name.isNullOrBlank()) Category.UNKNOWN else Category.CONTACT,
            null,
            null,
            call.time
        )
        return (g as CreateOrReuseLookupUseCase)
            .createOrReuseLookup(call.phoneNumber, lookup, dao.findEntityByPhoneNumber(call.phoneNumber), true)
    }
}
