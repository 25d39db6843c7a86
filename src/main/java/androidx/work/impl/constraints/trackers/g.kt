package androidx.work.impl.constraints.trackers

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.analytics.fo_analytics.FoAnalyticEvent
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.AnalyticPreferences
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.FoAnalyticsBody
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.focore.analytics_core.AnalyticsEvent

/**
 * The four slots hold different types depending on the constructor, and each method casts them on
 * use. a() and c() need the UserRepository constructor.
 */
class g {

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

    /**
     * Create an [FoAnalyticsBody] with the given event put as the first element of the event array.
     * @param event to be set as the first element of the array of events within [FoAnalyticsBody]
     */
    fun a(event: AnalyticsEvent): FoAnalyticsBody {
        // Each call advances the stored event number once, through c(), since the body carries
        // exactly one event.
        return FoAnalyticsBody(
                deviceId = (this.i as AppPreferences).deviceId,
                imsi = "",
                userNumber = (this.i as AppPreferences).registeredPhoneNumber,
                androidVersion = (this.g as DeviceConfig).androidOsVersion,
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
}
