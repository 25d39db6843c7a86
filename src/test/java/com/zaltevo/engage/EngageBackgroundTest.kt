package com.zaltevo.engage

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.zaltevo.engage.core.challenge.EngageSmsRegistration
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.service.task.RetryTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

/** A failed content download retried when online (RetryTask), and the call state the engage receiver records. */
@RunWith(RobolectricTestRunner::class)
class EngageBackgroundTest {
    companion object {
        @get:ClassRule @JvmStatic val server = EngageServerRule()
    }
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        System.setProperty("engage.endpoint", server.baseUrl)
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        EngageSdk.initialize(context)
    }

    @Test
    fun failedDownloadIsQueuedAndRetriedWhenOnline() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        Robolectric.setupContentProvider(ContactsStore::class.java, ContactsContract.AUTHORITY)
        val registered = mutableListOf<String>()
        EngageApp.instance.register("+15551230001", object : EngageRegistrationHandler {
            override fun onInitializationSuccess(userNumber: String?) {}
            override fun onRegistrationSuccess(userNumber: String) { registered += userNumber }
            override fun onRegistrationFailure(userNumber: String?, error: EngageRegistrationError) {}
        })
        EngageSmsRegistration.completeWithCode(server.nextCode()[2])
        server.waitFor { registered.isNotEmpty() }

        val conn = URL(server.baseUrl + "content/v1/publish").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        conn.outputStream.write("""{"number":"+15551230001","aNumbers":["+15557650002"],"content":{"contact":{"contactInfo":{"givenName":"Clinic","image":""}}}}""".toByteArray())
        val push = org.json.JSONObject(conn.inputStream.bufferedReader().readText())
        val data = push.keys().asSequence().associateWith { push.getString(it) }.toMutableMap()

        // the download goes through a link that is down until the device is back online
        var linkUp = false
        val realGetUrl = data.getValue("getUrl")
        val link = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        link.createContext("/") { exchange ->
            val body = if (!linkUp) null else (URL(realGetUrl).openConnection() as HttpURLConnection).run {
                setRequestProperty("Authorization", exchange.requestHeaders.getFirst("Authorization"))
                inputStream.readBytes()
            }
            exchange.sendResponseHeaders(if (body == null) 503 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        link.start()
        data["getUrl"] = "http://127.0.0.1:${link.address.port}/content"
        try {
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            EngageApp.instance.handlePushMessage(data)
            val workManager = WorkManager.getInstance(context)
            val retry = waitForRetry(workManager)
            val store = SqliteEngageStore.instance!!
            assertNull(store.getContentByNumber("+15557650002"))

            linkUp = true
            WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(retry.id)
            assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(retry.id).get()!!.state)
            server.waitFor { store.getContentByNumber("+15557650002") != null }
        } finally {
            link.stop(0)
            // the SDK keeps its store for the whole JVM: leave no registration behind for other tests
            val done = mutableListOf<String>()
            EngageApp.instance.unregister("+15551230001", object : com.zaltevo.engage.core.challenge.EngageUnregistrationHandler {
                override fun onUnregistrationSuccess(number: String) { done += number }
                override fun onUnregistrationFailure(number: String?, error: com.zaltevo.engage.core.challenge.EngageUnregistrationError) { done += "fail" }
            })
            server.waitFor { done.isNotEmpty() }
        }
    }

    private fun waitForRetry(workManager: WorkManager): WorkInfo {
        var info: WorkInfo? = null
        server.waitFor {
            info = workManager.getWorkInfosByTag(RetryTask::class.java.name).get().firstOrNull { it.state == WorkInfo.State.ENQUEUED }
            info != null
        }
        return info!!
    }

    @Test
    fun phoneStateReceiverRecordsTheCallState() {
        val storage = context.getSharedPreferences("cyd_storage", Context.MODE_PRIVATE)
        fun phoneState(state: String) {
            context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15557650002"))
            shadowOf(Looper.getMainLooper()).idle()
        }

        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        assertEquals(TelephonyManager.EXTRA_STATE_RINGING, storage.getString("engage_phone_state", null))
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        assertEquals(TelephonyManager.EXTRA_STATE_OFFHOOK, storage.getString("engage_phone_state", null))
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertNull(storage.getString("engage_phone_state", null))
    }
}
