package androidx.room

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.internal.z
import java.io.File
import java.util.Collections
import java.util.Date
import java.util.IdentityHashMap

/**
 * b and g are untyped slots whose meaning depends on the constructor used. Each method casts them
 * to one pair of types, so calling it on an instance built by another constructor throws
 * ClassCastException.
 */
open class i : z<Any?>, Continuation<Any?, Any?>, org.simpleframework.xml.strategy.e {
    @JvmField
    var b: Any? = null

    @JvmField
    var g: Any? = null

    constructor(context: Context) {
        b = context
        // Matches names such as "b123_events_preferences.xml": 'b', two or three digits, '_', any
        // text, then "_preferences.xml".
        g = Regex("b\\d{2,3}_.*?_preferences.xml")
    }

    constructor(remoteConfigFetchContinuation: com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation, mTask: Context) {
        b = remoteConfigFetchContinuation
        g = mTask
    }

    constructor(configFetchHandler: IdentityDao, date: com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase) {
        b = configFetchHandler
        g = date
    }

    constructor(mTask: RoomDatabase) {
        // Identity-backed set: entries compare by reference, not equals().
        b = Collections.newSetFromMap(IdentityHashMap())
        g = mTask
    }

    constructor(cls: Class<*>) {
        g = cls
    }

    constructor(b: Any?, g: Any?) {
        this.b = b
        this.g = g
    }

    override fun zza(): Any? {
        return com.google.android.play.core.assetpacks.x(
            (b as com.google.android.play.core.assetpacks.l2).a(),
            (g as z<*>)
                .zza() as com.google.android.play.core.assetpacks.r1
        )
    }

    /**
     * Records the fetch outcome. Success writes status -1 and the fetch time. An exception of type
     * f writes 2, and any other exception writes 1. A failed task with a null exception writes
     * nothing. The task is returned unchanged.
     */
    override fun then(mTask: Task<Any?>): Any? {
        val currentTimeMillis = g as Date
        val configFetchHandlerInstance =
            b as com.google.firebase.remoteconfig.internal.h
        if (mTask.isSuccessful) {
            val metadataInstance = configFetchHandlerInstance.h
            // Writes under metadataInstance.b so concurrent status updates don't interleave.
            synchronized(metadataInstance.b) {
                metadataInstance.a.edit()
                    .putInt("last_fetch_status", -1 as Int)
                    .putLong(
                        "last_fetch_time_in_millis",
                        currentTimeMillis.getTime() as Long
                    )
                    .apply()
            }
        } else {
            val e = mTask.exception
            if (e != null) {
                if (e is com.google.firebase.remoteconfig.f) {
                    val metadataInstance = configFetchHandlerInstance.h
                    synchronized(metadataInstance.b) {
                        metadataInstance.a.edit()
                            .putInt("last_fetch_status", 2)
                            .apply()
                    }
                } else {
                    val metadataInstance = configFetchHandlerInstance.h
                    synchronized(metadataInstance.b) {
                        metadataInstance.a.edit()
                            .putInt("last_fetch_status", 1)
                            .apply()
                    }
                }
            }
        }
        return mTask
    }

    override fun a(): Boolean {
        return false
    }

    override fun getType(): Class<*> {
        return g as Class<*>
    }

    override fun getValue(): Any? {
        return b
    }

    override fun setValue(value: Any?) {
        this.b = value
    }

    fun b() {
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted. Failed deletes are ignored.
        val prefsDir = File((b as Context).applicationInfo.dataDir, "shared_prefs")
        val files = prefsDir.listFiles(com.zaltevo.cccf.internal.beacon_events.impl.BeaconPrefsFilter(this))
        files?.forEach { it.delete() }
    }

    fun c(): Boolean {
        var isUpdateAvailable = false
        // Any Throwable, including a failed cast of b or g, is logged and reported as no update.
        try {
            val currentAppVersion = d(g as Context)
            val latestAppVersion =
                (b as com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation).remoteConfig.getString(
                    "latest_app_version"
                )
            Logger2.LogChannel.log("Checking for flexible updates. Current App Version: $currentAppVersion, Latest App Version: $latestAppVersion")
            // True only when both versions are non-empty and differ as strings. A lower remote
            // version also counts, e.g. "2.0.9" vs "2.1.0".
            if (!(TextUtils.isEmpty(latestAppVersion) || TextUtils.isEmpty(currentAppVersion)) && !TextUtils.equals(
                    latestAppVersion,
                    currentAppVersion
                )
            ) {
                Logger2.LogChannel.log("RemoteConfig - Flexible Update Available")
                isUpdateAvailable = true
            } else {
                Logger2.LogChannel.log("RemoteConfig - Flexible Update Unavailable")
            }
        } catch (e: Throwable) {
            Logger2.LogChannel.log("Failed to verify Flexible RemoteConfig update required: $e")
        }

        return isUpdateAvailable
    }

    fun d(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes "", which c() treats as no update.
            pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.LogChannel.error(e.message.toString())
            ""
        }
    }

}
