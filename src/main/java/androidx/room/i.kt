/*
 * Holds two untyped slots, b and g, whose contents depend on the constructor used, and each method
 * casts them to the types it needs. With a Context in b, b() deletes matching preference files.
 * With a remote-config continuation in b and a Context in g, c() and d() compare the installed
 * version name with remote config values. Cast failures throw in b(), but in c() and d() they are
 * logged and read as false.
 */
package androidx.room

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.logr.Logger2
import java.io.File
import java.util.Collections
import java.util.IdentityHashMap

open class i {
    @JvmField
    var b: Any? = null

    @JvmField
    var g: Any? = null

    constructor(context: Context) {
        b = context
        // Matches file names made of b, two or three digits, an underscore, any text, then
        // _preferences.xml.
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
        // Members are compared by reference identity, so equal but distinct objects are both kept.
        b = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
        g = mTask
    }

    constructor(cls: Class<*>) {
        g = cls
    }

    constructor(b: Any?, g: Any?) {
        this.b = b
        this.g = g
    }

    fun b() {
        val prefsDir = File((b as Context).applicationInfo.dataDir, "shared_prefs")
        // listFiles returns null when the directory is missing or unreadable, and the ?. then
        // skips deletion. Failed deletes are ignored.
        val files = prefsDir.listFiles(com.zaltevo.cccf.internal.beacon_events.impl.BeaconPrefsFilter(this))
        files?.forEach { it.delete() }
    }

    fun c(): Boolean {
        var isUpdateAvailable = false
        try {
            val currentAppVersion = d(g as Context)
            val latestAppVersion =
                (b as com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation).remoteConfig.getString(
                    "latest_app_version"
                )
            Logger2.LogChannel.log("Checking for flexible updates. Current App Version: $currentAppVersion, Latest App Version: $latestAppVersion")
            // Any textual difference counts as available, including a lower latest version or
            // "5.6" against "5.6.0". An empty value on either side means unavailable.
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

    /**
     * Immediate update required: remote config's min_app_version is above the installed version,
     * comparing the dotted numbers part by part ("5.5.1.2584" < "5.6"). Errors read as not required.
     */
    fun d(): Boolean = try {
        val minAppVersion =
            (b as com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation).remoteConfig.getString(
                "min_app_version"
            )
        // Non-numeric parts become 0, so "5.6-beta" reads as [5, 0].
        val current = d(g as Context).split('.').map { it.toIntOrNull() ?: 0 }
        val minimum = minAppVersion.split('.').map { it.toIntOrNull() ?: 0 }
        Logger2.LogChannel.log("Checking for immediate updates. Current App Version: $current, Min App Version: $minAppVersion")
        // The shorter list is padded with 0, so "5.6" against "5.6.0" finds no difference and
        // first is null. A positive first means the minimum is higher.
        val first = (0 until maxOf(current.size, minimum.size))
            .map { minimum.getOrElse(it) { 0 }.compareTo(current.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 }
        // An empty min_app_version is always read as not required, whatever the installed version.
        minAppVersion.isNotEmpty() && first != null && first > 0
    } catch (e: Throwable) {
        Logger2.LogChannel.log("Failed to verify Immediate RemoteConfig update required: $e")
        false
    }

    /**
     * Returns the installed version name, or an empty string when it is null or the package is not
     * found. Other exceptions propagate.
     */
    fun d(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.LogChannel.error(e.message.toString())
            ""
        }
    }

}
