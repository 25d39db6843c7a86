package com.zaltevo.cccf

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.Intent
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.CallResolution
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.AnalyticPreferences
import com.zaltevo.cccf.internal.beacon_events.Beacon400Worker
import com.zaltevo.cccf.internal.beacon_events.impl.Beacon400Builder
import com.zaltevo.cccf.internal.contact.ContactClearWorker
import com.zaltevo.cccf.internal.firebase.CCCFMessagingService
import com.zaltevo.cccf.services.ContactCreatorService
import com.zaltevo.cccf.services.PhoneStateReceiver
import com.zaltevo.cccf.usecase.remote_config.KillSwitchListener
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.engage.ContactsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's background jobs: temporary caller contacts, offender pushes, beacons, the kill switch. */
@RunWith(RobolectricTestRunner::class)
class CccfBackgroundTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var sdk: SdkComponent

    @Before
    fun start() {
        sdk = CccfSdk.start()
    }

    private fun appCreatedRows() = app.contentResolver.query(
        ContactsContract.Data.CONTENT_URI, arrayOf("mimetype", "data1"), "data13 = ?", arrayOf("app_created"), null
    )!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList() }

    // the system's PHONE_STATE broadcast, handed to the manifest's receiver
    private fun phoneState(state: String, number: String) = PhoneStateReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))

    // the caller rings through; the contact creator service the receiver starts runs (other services
    // the call starts are passed over)
    private fun createContactFor(number: String) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number)
        val started = CccfSdk.await("the contact creator started for $number") {
            shadowOf(app).nextStartedService?.takeIf { it.component?.className == ContactCreatorService::class.java.name }
        }
        Robolectric.buildService(ContactCreatorService::class.java, started).create().startCommand(0, 1)
        CccfSdk.await("the temporary contact of $number") { sdk.appContactReader().f(number) }
    }

    @Test
    fun unknownCallerGetsATemporaryContactThatIdleAndClearRemove() {
        Robolectric.setupContentProvider(ContactsStore::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // the foreground notification App hands the SDK
        CCCFApp.notificationProvider.apiAdapter = retrofit2.adapter.rxjava2.d(app, NotificationUseCaseImpl(app))

        // the lookup server names the caller's category; the contact shows it with the category photo
        createContactFor("+12015550142")
        val rows = appCreatedRows()
        assertTrue(rows.contains(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE to "+12015550142"))
        assertTrue(rows.contains("vnd.android.cursor.item/name" to "Telemarketing"))
        assertTrue(rows.any { it.first == "vnd.android.cursor.item/photo" })

        // the call ends: the contact is removed at once
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+12015550142")
        CccfSdk.await("the temporary contact removed") { appCreatedRows().takeIf { it.isEmpty() && sdk.appContactReader().f("+12015550142") == null } }

        // another caller's call ends: only that caller's contact goes
        createContactFor("+13125550177")
        assertTrue(appCreatedRows().isNotEmpty())
        createContactFor("+12015550142")
        // the same caller rings again: only that caller's contact is rebuilt
        generateSequence { shadowOf(app).nextStoppedService }.count()
        createContactFor("+12015550142")
        CccfSdk.await("the contact rebuilt") { shadowOf(app).nextStoppedService }
        assertEquals(listOf("+12015550142", "+13125550177"), appCreatedRows().filter { it.first == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }.map { it.second }.sorted())
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+12015550142")
        CccfSdk.await("the second temporary contact removed") { (sdk.appContactReader().f("+12015550142") == null).takeIf { it } }
        val phones = appCreatedRows().filter { it.first == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }
        assertEquals(listOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE to "+13125550177"), phones)
        // ContactClearWorker removes every contact the app created
        val clear = OneTimeWorkRequestBuilder<ContactClearWorker>().build()
        WorkManager.getInstance(app).enqueue(clear).result.get()
        CccfSdk.await("the clear worker done") { WorkManager.getInstance(app).getWorkInfoById(clear.id).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }
        assertTrue(appCreatedRows().isEmpty())
    }

    @Test
    fun withoutANotificationTheContactCreatorFailsItsStart() {
        // as the app starts: no notification adapter handed to the SDK
        CCCFApp.notificationProvider.apiAdapter = null
        ContactCreatorService.startContactCreator(app, "+12015550142")
        val started = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(ContactCreatorService::class.java, started).create().get()
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 1))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun offenderDeltaPushUpdatesTheOffenderTable() {
        val prefs = AppPreferences(app)
        prefs.controlNumber = 4
        assertNull(CccfSdk.io { sdk.offenderDao().findCategoryId(12015550188L) })

        // FCM delivers t=1 with the next control number and its delta's name
        val service = Robolectric.setupService(CCCFMessagingService::class.java)
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("t", "1").putExtra("d", "x|5|offenders-delta-1"))

        CccfSdk.await("the delta applied") { sdk.offenderDao().findCategoryId(12015550188L) }
        assertEquals(0, CccfSdk.io { sdk.offenderDao().findCategoryId(12015550188L) })
        CccfSdk.await("the control number stored") { prefs.controlNumber.takeIf { it == 5L } }
        CccfSdk.await("the update worker done") { WorkManager.getInstance(app).getWorkInfosForUniqueWork("offenderUpdateWorker").get().single().state.takeIf { it == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun beacon400WorkerSendsAForwardedCallsBeaconOnce() {
        val beacons = sdk.beaconEvents() as Beacon400Builder
        beacons.getOrCreateBeacon("+12015550142", true)!!.resolution = CallResolution.FORWARDED.toString()
        val sentBefore = AnalyticPreferences(app).eventNumber

        val work = OneTimeWorkRequestBuilder<Beacon400Worker>().setInputData(workDataOf("extra_phone_number" to "+12015550142")).build()
        WorkManager.getInstance(app).enqueue(work).result.get()

        CccfSdk.await("the worker done") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }
        CccfSdk.await("the beacon posted to the analytics server") { AnalyticPreferences(app).eventNumber.takeIf { it == sentBefore + 1 } }
        assertNull(beacons.getOrCreateBeacon("+12015550142", false))
        // without a number the worker fails
        val bad = OneTimeWorkRequestBuilder<Beacon400Worker>().build()
        WorkManager.getInstance(app).enqueue(bad).result.get()
        CccfSdk.await("the worker failed") { WorkManager.getInstance(app).getWorkInfoById(bad.id).get()!!.state.takeIf { it == WorkInfo.State.FAILED } }
    }

    @Test
    fun killSwitchFollowsRemoteConfig() {
        val prefs = AppPreferences(app)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val dispatcher = ApiTaskDispatcher(CrashMarkerFile(prefs, remoteConfig))
        prefs.killSwitchEnabled = true

        // the SDK's remote-config start: the app's defaults have the kill switch off
        dispatcher.start()
        shadowOf(app.mainLooper).idle()
        assertFalse(prefs.killSwitchEnabled)

        // a value set on remote config reaches the preference on the next completed fetch
        val listener = KillSwitchListener(remoteConfig, dispatcher)
        remoteConfig.setDefaultsAsync(mapOf<String, Any>("kill_switch_active" to true))
        listener.onComplete(Tasks.forResult(true))
        assertTrue(prefs.killSwitchEnabled)
        // a failed fetch keeps what was stored
        remoteConfig.setDefaultsAsync(mapOf<String, Any>("kill_switch_active" to false))
        listener.onComplete(Tasks.forException(RuntimeException("offline")))
        assertTrue(prefs.killSwitchEnabled)
    }
}
