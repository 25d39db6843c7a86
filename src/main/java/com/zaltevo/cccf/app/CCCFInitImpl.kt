/*
 * Starts the SDK at runtime. execute first plants a file log tree and a logcat tree, with
 * verbosity chosen by the release flag. It then registers a process lifecycle observer that maps
 * events to app states and publishes launch analytics. Finally it runs the sync use case, logging
 * any failure instead of rethrowing it. The file tree forwards each entry to an optional LogWriter
 * and appends a timestamped line to a file in the cache directory.
 */
package com.zaltevo.cccf.app

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.zaltevo.cccf.usecase.app_lifecycle.AppLifecycleHandler
import com.zaltevo.cccf.usecase.app_lifecycle.AppLifecycleHandler.AppState
import com.zaltevo.cccf.usecase.app_lifecycle.AppLifecycleObserver
import com.zaltevo.cccf.usecase.sync.SyncTrigger
import com.zaltevo.cccf.usecase.sync.impl.SdkInitUseCaseImpl
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf_models.provider.log.LogWriter
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.logr.Logger2
import com.zaltevo.logr.trees.FileTree
import com.zaltevo.logr.trees.LogPriority
import com.zaltevo.logr.trees.LogcatTree
import com.zaltevo.logr.trees.Tree
import com.zaltevo.logr.trees.Tree.TagMode
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CCCFInitImpl(
    private val syncUseCase: SyncTrigger,
    private val appLifecycleUseCase: AppLifecycleHandler,
    private val deviceConfig: DeviceConfig,
    private val context: Context,
    private val logProvider: LogWriter?
) {
    private val logFileName = "cccf_app_logs.html"

    suspend fun execute() {
        Logger2.logger.apply {
            when {
                // Production Config
                deviceConfig.isRelease -> {
                    // Release builds send only WARN and above to logcat, while other builds send
                    // everything with stack-line tags; the file tree is planted in both cases.
                    plant(createFileTree(), LogcatTree(minPriority = LogPriority.WARN, tagMode = TagMode.AutoTagMode))
                }
                else -> plant(createFileTree(), LogcatTree(minPriority = LogPriority.VERBOSE, tagMode = TagMode.StackLineTagMode))
            }
        }

        // Set once the app has been stopped, so the next start counts as a relaunch
        var hasBeenBackgrounded = false
        // The lambda captures hasBeenBackgrounded, so the flag persists across all events seen by
        // this observer. Each call to execute adds another observer.
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(LifecycleEventObserver { _, event ->
                val state = when (event) {
                    Lifecycle.Event.ON_CREATE -> AppState.APP_CREATE
                    // The first ON_START gives APP_LAUNCH, and any ON_START after an ON_STOP gives
                    // APP_RELAUNCH.
                    Lifecycle.Event.ON_START -> if (hasBeenBackgrounded) AppState.APP_RELAUNCH else AppState.APP_LAUNCH
                    Lifecycle.Event.ON_RESUME -> AppState.APP_RESUME
                    Lifecycle.Event.ON_PAUSE -> AppState.APP_PAUSE
                    Lifecycle.Event.ON_STOP -> {
                        hasBeenBackgrounded = true
                        AppState.APP_STOP
                    }
                    Lifecycle.Event.ON_DESTROY -> AppState.APP_DESTROY
                    else -> return@LifecycleEventObserver
                }

                // The handler passed in must be an AppLifecycleObserver, or this cast throws
                // inside the callback.
                val lifecycle = appLifecycleUseCase as AppLifecycleObserver
                Logger2.logger.debug("Application State: $state")
                when (state) {
                    AppState.APP_LAUNCH -> lifecycle.started = true
                    AppState.APP_RELAUNCH -> {
                        AnalyticsBus.publish("app_launch_bkgrd")
                        Logger2.logger.debug("FireAnalytics launch app from background")
                    }
                    // Trace: a cold start sets started, so the following resume publishes
                    // app_launch and clears the flag. After a stop, the next start publishes
                    // app_launch_bkgrd and the resume that follows publishes nothing.
                    AppState.APP_RESUME -> if (lifecycle.started) {
                        AnalyticsBus.publish("app_launch")
                        Logger2.logger.debug("FireAnalytics launch app")
                        lifecycle.started = false
                    }
                    // Stores the stop time in epoch milliseconds in the observer's preferences.
                    AppState.APP_STOP -> lifecycle.sdkPreferenceUtil.lastAppClose = System.currentTimeMillis()
                    else -> {}
                }
            })
        // Catches Throwable, including the cast below, so execute always returns normally after
        // logging.
        try {
            (syncUseCase as SdkInitUseCaseImpl).execute()
        } catch (throwable: Throwable) {
            Logger2.logger.error(throwable, "Failed to init properly, what do we do?")
        }
    }

    /**
     * Controls how files are logged and stored by the SDK
     */
    private fun createFileTree(): Tree {
        // The log file sits in the app cache directory under a fixed name, so every run appends to
        // the same file.
        val file = File("${context.applicationContext.cacheDir.path}${File.separator}$logFileName")
        // Passes a DEBUG threshold, a 4000-character message limit and a size cap of 10,000,000
        // for release or 20,000,000 otherwise to FileTree. write is overridden to do the actual
        // output.
        return object : FileTree(
            file = file,
            priorityThreshold = LogPriority.DEBUG,
            tagMode = TagMode.AutoTagMode,
            maxMessageLength = 4000,
            maxFileSize = if (deviceConfig.isRelease) 10_000_000 else 20_000_000,
        ) {
            override fun write(
                priority: LogPriority,
                tag: String?,
                message: String,
                t: Throwable?
            ) {
                // Errors from the external writer are swallowed so that they cannot stop the file
                // write below.
                try {
                    logProvider?.log(
                        logPriority = priority,
                        tag = tag,
                        message = message,
                        throwable = t
                    )
                } catch (ignored: Throwable) {
                }
                // Opens the file in append mode for each entry, and use closes it afterwards.
                try {
                    // store to file
                    FileWriter(file, true).use { filewriter ->
                        val timestamp = SimpleDateFormat("yyy-MM-dd' 'HH:mm:ss:SSS", Locale.getDefault())
                            .format(Date())
                        val priorityString = when (priority) {
                            LogPriority.ASSERT -> "A"
                            LogPriority.VERBOSE -> "V"
                            LogPriority.DEBUG -> "D"
                            LogPriority.INFO -> "I"
                            LogPriority.WARN -> "W"
                            LogPriority.ERROR -> "E"
                            LogPriority.MARK -> "M"
                        }
                        // The extra 100 characters of capacity leave room for the prefix. Each
                        // line reads "<timestamp> D/<tag>: <message>", and a null tag is written
                        // as "null".
                        val builder = StringBuilder(message.length + 100)
                            .append("$timestamp ")
                            .append("$priorityString/")
                            .append("$tag: ")
                            .append("$message\n")
                            .toString()
                        filewriter.append(builder)
                        filewriter.flush()
                    }
                } catch (e: Exception) {
                    // Uses android.util.Log here, because logging through Logger2 would re-enter
                    // this same write.
                    Log.e("CCCFInitImpl", "Error while logging into file : $e")
                }
            }
        }
    }
}
