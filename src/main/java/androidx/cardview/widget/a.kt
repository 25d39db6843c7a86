package androidx.cardview.widget

import android.content.Context
import java.io.File

/**
 * The offender update's post-parse hook (a shrinker-moved name; written from its one caller,
 * PerformOffenderUpdateUseCaseImpl): once a file has been parsed into the tables, the downloaded
 * deltas and unzipped copies in the cache are no longer needed and are removed.
 */
object a {
    @JvmStatic
    fun a(context: Context) {
        context.cacheDir.listFiles { _: File, name: String ->
            name.startsWith("delta-offenders-") || name.startsWith("unzipped-")
        }?.forEach { it.delete() }
    }
}
