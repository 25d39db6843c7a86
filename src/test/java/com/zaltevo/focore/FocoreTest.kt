package com.zaltevo.focore

import androidx.test.core.app.ApplicationProvider
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.focore.analytics_core.AnalyticsTracker
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.focore.prefs.ServicePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FocoreTest {

    private class RecordingTracker(mask: Int) : AnalyticsTracker<String>(mask) {
        val sent = mutableListOf<String>()
        override fun logEvent(event: String) {}
        override fun sendEvent(event: String) { sent += event }
        override fun convert(event: AnalyticsEvent) = event.eventName
    }

    private class Settings : ServicePreferences(ApplicationProvider.getApplicationContext(), "test") {
        var count by intPref("count", 7)
        var since by longPref("since", -1L)
        var name by stringPref("name", "none")
    }

    @Test
    fun analyticsBusDeliversEventsToTrackersWhoseMaskTheyMatchOnceEnabled() {
        val tracker = RecordingTracker(0b010).apply { subscribe() }

        // the bus is process-wide: App's start (or an earlier test) may have enabled it already
        AnalyticsBus.enabledSubject.onNext(false)
        AnalyticsBus.publish("before_enabled")
        AnalyticsBus.enabledSubject.onNext(true)
        AnalyticsBus.publish("app_launch")
        AnalyticsBus.post(AnalyticsEvent("matching_flags", null, 0b110))
        AnalyticsBus.post(AnalyticsEvent("other_flags", null, 0b100))
        AnalyticsBus.enabledSubject.onNext(false)

        assertEquals(listOf("app_launch", "matching_flags"), tracker.sent)
    }

    @Test
    fun phoneNumberHelperAcceptsOnlyTypedNumbersOfTheRegion() {
        assertTrue(PhoneNumberHelper.isValidNumber("(650) 253-0000"))
        assertFalse(PhoneNumberHelper.isValidNumber("+44 20 7946 0000"))
        assertTrue(PhoneNumberHelper.isValidNumber("+44 20 7946 0000", "GB"))
        assertFalse(PhoneNumberHelper.isValidNumber("650 253"))
        assertFalse(PhoneNumberHelper.isValidNumber("no digits"))
        assertEquals("+16502530000", PhoneNumberHelper.toE164("650-253-0000"))
    }

    @Test
    fun preferenceDelegatesReadDefaultsAndWrittenValues() {
        val settings = Settings()
        assertEquals(7, settings.count)
        assertEquals("none", settings.name)

        settings.count = 3
        settings.since = 1_700_000_000_000L
        settings.name = "blocked"

        val reread = Settings()
        assertEquals(3, reread.count)
        assertEquals(1_700_000_000_000L, reread.since)
        assertEquals("blocked", reread.name)
    }
}
