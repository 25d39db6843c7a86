package com.zaltevo.engage

import android.Manifest
import android.app.Application
import android.content.Context
import android.provider.ContactsContract
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.zaltevo.engage.core.challenge.EngageSmsRegistration
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EngageSdkTest {
    companion object {
        @get:ClassRule @JvmStatic val server = EngageServerRule()
    }
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    /** SDK start, SMS registration against stubs/engage-server, pushed content saved as a contact, number
     *  change and unregistration, the workers, and the boot receiver scheduling the periodic jobs. */
    fun smsVerificationThenPushedContent() {
        System.setProperty("engage.endpoint", server.baseUrl)
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        Robolectric.setupContentProvider(ContactsStore::class.java, ContactsContract.AUTHORITY)
        androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build())
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        EngageSdk.initialize(context)
        assertTrue(EngageApp.isInitialized)
        val outcome = mutableListOf<String>()
        val handler = object : EngageRegistrationHandler {
            override fun onInitializationSuccess(userNumber: String?) { outcome += "init" }
            override fun onRegistrationSuccess(userNumber: String) { outcome += "ok $userNumber" }
            override fun onRegistrationFailure(userNumber: String?, error: EngageRegistrationError) { outcome += "fail $error" }
        }
        EngageApp.instance.register("+15551234567", handler)
        server.waitFor { "init" in outcome }
        val (_, type, code) = server.nextCode()
        assertEquals("sms", type)
        EngageSmsRegistration.completeWithCode("000000".takeIf { it != code } ?: "111111")
        server.waitFor { outcome.any { it.startsWith("fail") } }
        assertEquals("fail INVALID_CODE", outcome.last())
        EngageSmsRegistration.completeWithCode(code)
        server.waitFor { outcome.any { it.startsWith("ok") } }
        assertTrue(EngageApp.isPhoneNumberRegistered(context, "+15551234567"))

        // push content
        val conn = URL(server.baseUrl + "content/v1/publish").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        conn.outputStream.write("""{"number":"+15551234567","aNumbers":["+15557654321"],"content":{"contact":{"contactInfo":{"givenName":"City Pharmacy","organization":"Rx","image":""}}}}""".toByteArray())
        val push = org.json.JSONObject(conn.inputStream.bufferedReader().readText())
        val data = push.keys().asSequence().associateWith { push.getString(it) }
        EngageApp.instance.handlePushMessage(data)
        val store = SqliteEngageStore.instance!!
        server.waitFor { store.getContentByNumber("+15557654321") != null }
        val saved = store.getContentByNumber("+15557654321")!!
        assertTrue(saved.contactId > 0)
        // content whose push never came: the daily worker's command check fetches it as undelivered
        val later = URL(server.baseUrl + "content/v1/publish").openConnection() as HttpURLConnection
        later.requestMethod = "POST"; later.doOutput = true
        later.outputStream.write("""{"number":"+15551234567","aNumbers":["+15557654322"],"content":{"contact":{"contactInfo":{"givenName":"City Clinic","image":""}}}}""".toByteArray())
        assertEquals(200, later.responseCode)
        // the worker runs in the SDK's application (the first of this JVM), with the push token the host
        // hands the SDK (there is no Firebase token here)
        val sdkContext = (EngageSdk.engageController as com.zaltevo.engage.core.EngageController).appContext.get()!!
        EngageApp.instance.onCustomTokenRefreshed("push-token-1")
        server.waitFor { com.zaltevo.engage.core.util.EngageStorage.getToken(sdkContext) != null }
        androidx.work.testing.TestWorkerBuilder.from(sdkContext, com.zaltevo.engage.core.service.task.DailyWorker::class.java, java.util.concurrent.Executors.newSingleThreadExecutor()).build().doWork()
        server.waitFor { store.getContentByNumber("+15557654322") != null }

        val changes = mutableListOf<String>()
        EngageApp.instance.changeNumber("+15551234567", "+15551239999", object : com.zaltevo.engage.core.challenge.EngageNumberChangeHandler {
            override fun onNumberChangeSuccess() { changes += "changed" }
            override fun onNumberChangeFailure(error: com.zaltevo.engage.core.challenge.EngageNumberChangeError) { changes += "fail $error" }
        })
        server.waitFor { changes.isNotEmpty() }
        // other tests in this JVM may have left their own numbers in the SDK's store
        val numbers = EngageApp.getRegisteredPhoneNumbers(context)
        assertTrue("+15551239999" in numbers && "+15551234567" !in numbers)
        EngageApp.instance.unregister("+15551239999", object : com.zaltevo.engage.core.challenge.EngageUnregistrationHandler {
            override fun onUnregistrationSuccess(number: String) { changes += "unregistered $number" }
            override fun onUnregistrationFailure(number: String?, error: com.zaltevo.engage.core.challenge.EngageUnregistrationError) { changes += "unfail $error" }
        })
        server.waitFor { changes.size > 1 }
        assertTrue("+15551239999" !in EngageApp.getRegisteredPhoneNumbers(context))

        val wm = androidx.work.WorkManager.getInstance(context)
        for (worker in listOf(com.zaltevo.engage.core.service.task.CleanTask::class.java, com.zaltevo.engage.core.service.task.DailyWorker::class.java)) {
            val request = androidx.work.OneTimeWorkRequest.Builder(worker).build()
            wm.enqueue(request)
            server.waitFor { wm.getWorkInfoById(request.id).get()?.state?.isFinished == true }
            assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(request.id).get()?.state)
        }
        com.zaltevo.engage.core.service.task.DeviceBootBroadcastReceiver().onReceive(context, android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED))
        for (name in listOf("engage_clean_task", "engage_daily_task")) {
            assertEquals(listOf(androidx.work.WorkInfo.State.ENQUEUED), wm.getWorkInfosForUniqueWork(name).get().map { it.state })
        }
    }
}
