package com.zaltevo.app.cccf

import android.app.Activity
import android.app.Application
import com.zaltevo.app.cccf.base.BaseActivity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.engage.core.EngageInitProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.URI
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The local replacement servers the program talks to: the backend (stubs/backend, whose licence
 * endpoint always refuses) and the engage server (stubs/engage-server), started once per JVM. The
 * engage SDK reads its endpoint once, so a later start reuses the port an earlier one set; within one
 * JVM every sandbox uses the one server this object started.
 */
object StartServers {
    /** Kept in the JVM's properties: each Robolectric sandbox loads this object anew. */
    @Suppress("UNCHECKED_CAST")
    private val codes: LinkedBlockingQueue<String>
        get() = System.getProperties().computeIfAbsent("start.engage.codes") { LinkedBlockingQueue<String>() } as LinkedBlockingQueue<String>

    val engageUrl: String by lazy {
        System.getProperty("start.engage.url")?.let { return@lazy it.also { System.setProperty("engage.endpoint", it) } }
        val previous = System.getProperty("engage.endpoint")
        val port = previous?.let { URI(it).port } ?: 0
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/engage-server/EngageServer.java", port.toString())
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = BufferedReader(InputStreamReader(process.inputStream))
        val url = output.readLine().substringAfter("listening on ")
        val queue = codes
        Thread { output.lineSequence().filter { it.startsWith("CODE ") }.forEach { queue.put(it) } }
            .apply { isDaemon = true }.start()
        System.setProperty("engage.endpoint", url)
        System.setProperty("start.engage.url", url)
        url
    }

    fun start() {
        LocalBackend.url
        engageUrl
    }

    /** The next code the engage server sent, as (number, type, code). */
    fun nextCode(): List<String> = codes.poll(20, TimeUnit.SECONDS)!!.split(" ").drop(1)
}

/**
 * What a device does before the application starts and the host (Robolectric) leaves out: creating
 * the manifest's content providers (androidx.startup's WorkManager, with the test helper's executor;
 * EngageInitProvider, which starts the engage SDK).
 */
fun startProviders() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    if (!WorkManager.isInitialized()) {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }
    Robolectric.setupContentProvider(EngageInitProvider::class.java, "com.eldevex.android.engageinitprovider")
}

/**
 * The state a successful licence check leaves (test code only: the licence server's stand-in always
 * refuses): the licence token and the registration's device fields that attemptLegacyRegistration
 * stores, onboarding done.
 */
fun startRegistered(context: Context) {
    val preferences = AppPreferences(context)
    preferences.prefsService.putString("token", "licence-token-from-register")
    val registration = RegistrationManager.create()
    preferences.devid = registration.devid
    preferences.app = registration.app
    preferences.apk = registration.apk
    preferences.deviceManufacturer = registration.deviceManufacturer
    preferences.deviceModel = registration.deviceModel
    preferences.osVersion = registration.osVersion
    preferences.fcmToken = registration.apiKey
}

/** Every permission that the app asks for on its permission wall, granted. */
fun startPermissionsGranted(context: Context) {
    shadowOf(context as Application).grantPermissions(*BaseActivity.PermissionGroup.values()
        .flatMap { group -> group.permissions.map { it.permissionName } }.toTypedArray())
}

/**
 * The host has no Google Play services, so Firebase Messaging gives no token and the SDK start asks
 * for the app's one restart (rebirth), which the main screen does by ending the process. This is the
 * state after that one restart: no restart left, the request cleared.
 */
fun startRestartedOnce(context: Context) {
    AppPreferences(context).prefsService.apply {
        useCommit()
        putInt(Preferences.restartLimit, 0)
        putBoolean(Preferences.shouldTriggerRebirth, false)
    }
}

/** Lets [millis] of the main looper's time pass, a step at a time, with the servers' answers. */
fun startIdle(millis: Long = 3000, until: () -> Boolean = { false }) {
    var waited = 0L
    while (waited < millis && !until()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
        waited += 100
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts a user sees on [activity]'s screen, top to bottom. */
fun startVisibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}

/** Draws [activity]'s window into a PNG file. */
fun startScreenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.absoluteFile.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
