package com.zaltevo.app.cccf.core.usecase

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.startIdle
import com.zaltevo.app.cccf.startPermissionsGranted
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.usecase.number_change.impl.NumberChangeStoreImpl
import com.zaltevo.app.cccf.core.usecase.number_change.impl.ResetPrefsNumberChangeUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.version_migration.impl.PerformVersionMigrationUseCaseImpl
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.zaltevo.app.cccf.StartServers
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Version migration, the start-up sync and the number change reset. */
@RunWith(RobolectricTestRunner::class)
class BgStartUpJobsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val prefs = PreferenceUtil(app)
    private val sdkPrefs = AppPreferences(app)

    @Test
    fun earlierVersionsPreferencesMoveToTheSdk() {
        bgRegister(app)
        val old = PreferenceUtil::class.java.name
        prefs.currentVersionCode = 500002000
        prefs.preferenceService.putBoolean("$old.performed_initial_sync", true)
        prefs.preferenceService.putString("$old.activate_code", "*72")
        prefs.preferenceService.putString("$old.deactivate_code", "*73")
        sdkPrefs.prefsService.putBoolean("${Preferences::class.java.name}.call_center_enabled", true)

        bgAwait { (app.performVersionMigrationUseCase as PerformVersionMigrationUseCaseImpl).execute() }

        assertTrue(sdkPrefs.performedInitialSync)
        assertEquals("*72" to "*73", sdkPrefs.activationCode to sdkPrefs.deactivationCode)
        assertFalse(prefs.preferenceService.preferences.contains("$old.activate_code"))
        assertTrue(prefs.callCenterEnabled)
        assertEquals(500002000, prefs.lastVersionCode)
        assertEquals(app.deviceConfig.apkVersionCode, prefs.currentVersionCode)
    }

    /** The device's call log, with two calls of the last days. */
    class NativeCallLog : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE)).apply {
                addRow(arrayOf("5551230011", "Dentist", System.currentTimeMillis() - 3_600_000, CallLog.Calls.INCOMING_TYPE))
                addRow(arrayOf("5551230022", null, System.currentTimeMillis() - 7_200_000, CallLog.Calls.MISSED_TYPE))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun firstStartOfTheMainScreenImportsTheNativeCallLog() {
        bgRegister(app)
        startPermissionsGranted(app)
        Robolectric.setupContentProvider(NativeCallLog::class.java, CallLog.AUTHORITY)

        Robolectric.buildActivity(OffenderMainActivity::class.java).setup()
        startIdle(5000) { prefs.performedInitialAppSync }

        assertTrue(prefs.performedInitialAppSync)
        val imported = bgAwait { CpSdkHolder.sdkComponent().callLogDao().getAllEntries().map { it.phoneNumber } }
        assertEquals(listOf("+15551230011", "+15551230022"), imported)
    }

    @Test
    fun numberChangeResetsTheStoredState() {
        bgRegister(app)
        prefs.onboardingCompleted = true
        prefs.completedInitialTestCall = true
        sdkPrefs.performedInitialSync = true
        val component = app.component as AppComponent2
        val reset = ResetPrefsNumberChangeUseCaseImpl(
            component.preferenceUtilProvider.get(),
            NumberChangeRepository.create(),
            NumberChangeStoreImpl(component.preferenceUtilProvider.get(), NumberChangeRepository.create())
        )

        bgAwait { reset.execute() }

        assertEquals(NumberChangeState.POINT_OF_NO_RETURN, prefs.numberChangeStage)
        assertFalse(prefs.onboardingCompleted || prefs.completedInitialTestCall)
        assertFalse(AppPreferences(app).performedInitialSync)
    }
}
