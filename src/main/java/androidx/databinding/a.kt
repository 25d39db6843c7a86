package androidx.databinding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * The engage SDK's contacts permission checker: [c] is the read grant, [d] the write grant. The
 * mode is the one its callers build it with.
 */
class a(@JvmField val mode: Int) {
    fun c(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    fun d(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
}
