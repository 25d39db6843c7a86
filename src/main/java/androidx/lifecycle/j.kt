package androidx.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

/**
 * Static helpers that the shrunk build merged under this name: [u], the entry-point lookup (the
 * application object of a context, seen as the type its callers ask for: App,
 * MainComponentProvider), and [h], Play's in-app update manager for a context.
 */
object j {
    @JvmStatic
    fun <T> u(context: Context, entryPoint: Class<T>): T = entryPoint.cast(context.applicationContext)

    /** The device's one update state where no Play Store is installed (a host such as Robolectric). */
    private var storeless: Pair<Context, FakeAppUpdateManager>? = null

    /**
     * Play's update manager; on a host without the Play Store, Play's own FakeAppUpdateManager, one
     * per application, which reports no update until one is made available on it.
     */
    @JvmStatic
    @Synchronized
    fun h(context: Context): AppUpdateManager {
        val app = context.applicationContext
        try {
            app.packageManager.getPackageInfo("com.android.vending", 0)
            return AppUpdateManagerFactory.create(context)
        } catch (e: PackageManager.NameNotFoundException) {
            storeless?.takeIf { it.first === app }?.let { return it.second }
            return FakeAppUpdateManager(app).also { storeless = app to it }
        }
    }
}
