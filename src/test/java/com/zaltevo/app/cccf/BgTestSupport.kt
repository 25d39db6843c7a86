package com.zaltevo.app.cccf

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The start's replacement servers and providers, the state a successful licence check leaves
 * (after the SDK's one restart), and the WorkManager that the host would start from its manifest
 * provider.
 */
fun bgRegister(context: Context) {
    StartServers.start()
    startProviders()
    startRegistered(context)
    startRestartedOnce(context)
    WorkManagerTestInitHelper.initializeTestWorkManager(
        context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    )
}

/** Runs [block] off the main thread while the main looper delivers the SDK's callbacks. */
fun <T> bgAwait(block: suspend () -> T): T {
    val executor = Executors.newSingleThreadExecutor()
    val future = executor.submit<T> { runBlocking { block() } }
    executor.shutdown()
    val deadline = System.currentTimeMillis() + 30_000
    while (!future.isDone && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return future.get(1, TimeUnit.SECONDS)
}

/** Idles the main looper until [done] holds (work finishing on other threads). */
fun bgWaitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
