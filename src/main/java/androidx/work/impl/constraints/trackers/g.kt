package androidx.work.impl.constraints.trackers

import android.content.Context
import androidx.work.impl.utils.taskexecutor.a
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.analytics.fo_analytics.FoAnalyticEvent
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.AnalyticPreferences
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.FoAnalyticsBody
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.google.android.play.core.assetpacks.b1
import com.google.android.play.core.assetpacks.c1
import com.google.android.play.core.assetpacks.e0
import com.google.android.play.core.assetpacks.x
import com.google.android.play.core.common.c
import com.google.android.play.core.internal.z

/**
 * The four slots hold different types depending on the constructor, and each method casts them on
 * use. a() and c() need the UserRepository constructor, and zza() needs four z providers. Calling
 * either on an instance built another way throws ClassCastException.
 */
class g : z {

    @JvmField
    var b: Any? = null

    @JvmField
    var g: Any? = null

    @JvmField
    var h: Any? = null

    @JvmField
    var i: Any? = null

    constructor(b: Any?, g: Any?, h: Any?, i: Any?) {
        this.b = b
        this.g = g
        this.h = h
        this.i = i
    }

    constructor(user: UserRepository?,
                deviceConfig: DeviceConfig,
                analyticPreferences: AnalyticPreferences?,
                sdkPreferenceUtil: AppPreferences) {
        this.b = user
        this.g = deviceConfig
        this.h = analyticPreferences
        this.i = sdkPreferenceUtil
    }

    constructor(context: Context, taskExecutor: a) {
        // The trackers get the application context, not the caller's context.
        val applicationContext = context.applicationContext
        this.b = androidx.work.impl.constraints.trackers.a(applicationContext, taskExecutor)
        this.g = androidx.work.impl.constraints.trackers.b(applicationContext, taskExecutor)
        this.h = e(applicationContext, taskExecutor)
        this.i = f(applicationContext, taskExecutor)
    }

    /**
     * Create an [FoAnalyticsBody] with the given event put as the first element of the event array.
     * @param event to be set as the first element of the array of events within [FoAnalyticsBody]
     */
    fun a(event: AnalyticsEvent): FoAnalyticsBody {
        // Each call advances the stored event number once, through c(), since the body carries
        // exactly one event.
        return FoAnalyticsBody(
                deviceId = (this.i as AppPreferences).deviceId,
                foGuid = "",
                registeredPhoneNumber = (this.i as AppPreferences).registeredPhoneNumber2,
                deviceOSVersion = (this.g as DeviceConfig).androidOsVersion,
                appVersion = (this.g as DeviceConfig).apkVersion,
                deviceManufacturer = (this.g as DeviceConfig).manufacturer,
                deviceModel = (this.g as DeviceConfig).model,
                fcmToken = (this.i as AppPreferences).fcmToken,
                events = arrayOf(c(event))
        )
    }

    /**
     * Create an [FoAnalyticEvent] numbered with the current event number, then advance that number.
     * @param analyticsEvent whose name the numbered event carries
     */
    fun c(analyticsEvent: AnalyticsEvent): FoAnalyticEvent {
        val analyticPreferences = this.h as AnalyticPreferences
        val foAnalyticEvent = FoAnalyticEvent(analyticPreferences.eventNumber, analyticsEvent.eventName)
        // The event takes the number before the increment. A stored 5 gives an event numbered 5
        // and leaves 6 for the next call.
        analyticPreferences.eventNumber += 1
        return foAnalyticEvent
    }

    // Builds a c1 from the values supplied by the four held providers.
    override fun zza(): Any =
            c1((this.b as z).zza() as b1, (this.g as z).zza() as x, (this.h as z).zza() as e0, (this.i as z).zza() as c)

    companion object {
        @JvmField
        var j: g? = null

        @JvmStatic
        @Synchronized
        fun b(context: Context, taskExecutor: a): g? {
            // Only the first call builds the instance. Later calls ignore their arguments and
            // return it, and @Synchronized keeps concurrent first calls from building two.
            if (j == null) j = g(context, taskExecutor)
            return j
        }
    }
}
