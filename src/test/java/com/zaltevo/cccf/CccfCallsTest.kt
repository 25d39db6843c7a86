package com.zaltevo.cccf

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.telecom.Call
import android.telephony.TelephonyManager
import android.telephony.emergency.EmergencyNumber
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.zaltevo.app.cccf.core.usecase.notification.impl.BlockedCallNotifier
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.notification.impl.ResourceHolder
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.beacon_events.impl.BaseBeaconBuilder
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.services.CallScreener
import com.zaltevo.cccf.usecase.category_settings.impl.SetCategoryDispositionUseCaseImpl
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers

/** Incoming calls through the receiver (before Q) and the call screener (Q on), and the emergency auto-disable. */
@RunWith(RobolectricTestRunner::class)
class CccfCallsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var sdk: SdkComponent

    @Before
    fun start() {
        sdk = CccfSdk.start()
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        // what App.setupListeners hands the SDK for a registered device
        CCCFApp.notificationProvider.notificationUseCase = BlockedCallNotifier(
            app, ResourceHolder(app), ContactsReverter(app), ChannelHolder(app), app, NotificationUseCaseImpl(app), CoroutineScope(Dispatchers.Main)
        )
        sdk.subscriberSettingsUseCase().setSubscribed(true)
        CccfSdk.io { sdk.blockSettingDao().insertAll(listOf(CallerActionEntity("+12015550100", Disposition.BLOCK, 1L, true, false, false))) }
    }

    private fun notificationTitles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence("android.title").toString() }

    @Test
    fun ringingFromABlockedCallerIsEndedLoggedAndNotified() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12015550100")

        val logged = CccfSdk.await("the blocked call in the call log") {
            sdk.callLogDao().getAllEntries().firstOrNull { it.disposition == CallLogDisposition.BLOCKED }
        }
        // in the form of the imported calls and the caller's recent calls
        assertEquals("+12015550100", logged.phoneNumber)
        CccfSdk.await("the blocked-call notification") { notificationTitles().takeIf { "Call blocked" in it } }
        // the call ends: its beacon reaches the analytics server with its values
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+12015550100")
        awaitBeacon("+12015550100", "BLOCKED")

        // an unknown caller rings through, and so does a scam offender whom the user allowed: nothing is recorded as blocked
        CccfSdk.io { sdk.offenderDao().insertAll(listOf(OffenderEntity(12015550199L, Category.SCAM.id, 0, 95))) }
        runBlocking {
            SetCategoryDispositionUseCaseImpl(sdk.categorySettingDao()).execute(Category.SCAM, Disposition.BLOCK)
            sdk.callerActionUseCase().setDisposition("(201) 555-0199", Disposition.ALLOW)
        }
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12015550199")
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12015550177")
        Thread.sleep(500)
        assertEquals(1, CccfSdk.io { sdk.callLogDao().getAllEntries() }.count { it.disposition == CallLogDisposition.BLOCKED })
        // nobody answers: the beacon tells a missed call
        CccfSdk.await("the call's beacon") { (sdk.beaconEvents() as BaseBeaconBuilder).getOrCreateBeacon("+12015550177", false) }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+12015550177")
        awaitBeacon("+12015550177", "MISSED")
    }

    /** A beacon record ("400|1|device|event key|user|direction|type|caller|...|resolution|...") among the
     *  analytics reports stubs/backend logged. */
    private fun awaitBeacon(number: String, resolution: String) = CccfSdk.await("the $resolution beacon of $number") {
        LocalBackend.log.firstOrNull { it.startsWith("RECEIVED FO.EldeVex.Analytics/v2/report ") && "\"val\":\"400|1|" in it && "|$number|" in it && "|$resolution|" in it }
    }

    @Test
    fun callScreenerRejectsABlockedCallerOnly() {
        val screener = Robolectric.setupService(CallScreener::class.java)
        screener.onScreenCall(incomingCall("tel:+12015550100"))
        val response = CccfSdk.await("the screener's response") { shadowOf(screener).lastRespondToCallInput.orElse(null) }.callResponse
        assertTrue(response.disallowCall)
        assertTrue(response.rejectCall)
        CccfSdk.await("the blocked call in the call log") {
            sdk.callLogDao().getAllEntries().firstOrNull { it.disposition == CallLogDisposition.BLOCKED }
        }
        CccfSdk.await("the blocked-call notification") { notificationTitles().takeIf { "Call blocked" in it } }

        val other = Robolectric.setupService(CallScreener::class.java)
        other.onScreenCall(incomingCall("tel:+12015550177"))
        val allowed = CccfSdk.await("the screener's answer for an allowed caller") { shadowOf(other).lastRespondToCallInput.orElse(null) }.callResponse
        assertFalse(allowed.disallowCall)
    }

    @Test
    fun emergencyCallTurnsBlockingOffUntilTheWorkerTurnsItBackOn() {
        ShadowTelephonyManager.setEmergencyNumberList(mapOf(0 to listOf(ReflectionHelpers.callConstructor(EmergencyNumber::class.java,
            ReflectionHelpers.ClassParameter.from(String::class.java, "911"), ReflectionHelpers.ClassParameter.from(String::class.java, "us"),
            ReflectionHelpers.ClassParameter.from(String::class.java, ""), ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ReflectionHelpers.ClassParameter.from(List::class.java, emptyList<String>()), ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 0)))))
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "911")

        assertFalse(sdk.subscriberSettingsUseCase().isSubscribed())
        assertTrue("Emergency call detected" in notificationTitles())
        val workManager = WorkManager.getInstance(app)
        val work = workManager.getWorkInfosForUniqueWork("cccfCallForwardingEnableWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        CccfSdk.await("the worker done") { workManager.getWorkInfoById(work.id).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }
        assertTrue(sdk.subscriberSettingsUseCase().isSubscribed())
    }

    /** Call.Details as telecom hands it to a screening service (built from its parcelable form). */
    private fun incomingCall(handle: String): Call.Details {
        val builderClass = Class.forName("android.telecom.ParcelableCall\$ParcelableCallBuilder")
        val builder = builderClass.getDeclaredConstructor().newInstance()
        builderClass.getMethod("setId", String::class.java).invoke(builder, "call-1")
        builderClass.getMethod("setHandle", Uri::class.java).invoke(builder, Uri.parse(handle))
        builderClass.getMethod("setCallDirection", Int::class.javaPrimitiveType).invoke(builder, Call.Details.DIRECTION_INCOMING)
        builderClass.methods.filter { it.parameterTypes.contentEquals(arrayOf(List::class.java)) }.forEach { it.invoke(builder, emptyList<Any>()) }
        val parcelable = builderClass.getMethod("createParcelableCall").invoke(builder)
        return ReflectionHelpers.callStaticMethod(
            Call.Details::class.java, "createFromParcelableCall",
            ReflectionHelpers.ClassParameter(Class.forName("android.telecom.ParcelableCall"), parcelable)
        )
    }
}
