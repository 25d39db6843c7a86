package com.zaltevo.cpsdk_ps

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.usecase.firebase.impl.RebirthPreferencesImpl
import com.zaltevo.cccf.usecase.logging.LoggingUseCaseImpl
import com.zaltevo.cccf.usecase.version_migration.impl.PrefsMigrationReader
import com.zaltevo.cccf.usecase.version_migration.impl.PrefsMigrationWriter
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import com.zaltevo.cpsdk_ps.util.DefaultMigrationHandler
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpSdkPsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun analyticsEventsReachTheFocoreBus() {
        val events = mutableListOf<AnalyticsEvent>()
        val subscription = AnalyticsBus.eventSubject.subscribe { events.add(it) }
        val analytics = FocoreAnalytics()
        analytics.track("lookup_tab_search")
        analytics.logEvent("vm_info_click", mapOf("from" to "menu"), 2)
        analytics.setEnabled(true)
        subscription.dispose()
        assertEquals(listOf("lookup_tab_search", "vm_info_click"), events.map { it.eventName })
        assertEquals(2, events[1].flags)
        assertEquals(mapOf("from" to "menu"), events[1].parameters)
        assertTrue(AnalyticsBus.enabledSubject.value!!)
    }

    @Test
    fun prefsMigrationFromTheEarlierVersion() {
        val preferences = AppPreferences(context)
        val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()
        val handler = DefaultMigrationHandler(
            LoggingUseCaseImpl(preferences, database.callerActionDao(), database.categorySettingDao(), database.appContactDao()),
            androidx.core.provider.m(), RebirthPreferencesImpl(preferences), PrefsMigrationWriter(preferences), PrefsMigrationReader(preferences))
        preferences.prefsService.putBoolean("${Preferences::class.java.name}.call_center_enabled", true)

        // the SDK start (App.onCreate) flags a rebirth when no messaging token can be had; migrating clears it
        handler.migrate()
        assertFalse(handler.isMigrationNeeded())
        assertTrue(handler.getPrefMigration().isCallCenterEnabled!!)
        // the earlier key is read once
        assertFalse(handler.getPrefMigration().isCallCenterEnabled!!)
        handler.savePref(true, "*72", "*73")
        assertTrue(preferences.performedInitialSync)
        assertEquals("*72", preferences.activationCode)
        assertEquals("*73", preferences.deactivationCode)
        database.close()
    }
}
