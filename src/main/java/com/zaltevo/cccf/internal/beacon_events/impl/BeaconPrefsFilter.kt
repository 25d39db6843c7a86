/*
 * Accepts a listed file only when its name contains a match of the Regex read from owner and its
 * length is exactly 65 bytes; both results are logged first.
 */
package com.zaltevo.cccf.internal.beacon_events.impl

import androidx.room.i
import com.zaltevo.logr.Logger2
import java.io.File
import java.io.FilenameFilter

class BeaconPrefsFilter(private val owner: i) : FilenameFilter {
    override fun accept(dir: File, filename: String): Boolean {
        val matches = (owner.g as Regex).find(filename) != null
        val len = File(dir, filename).length()

        Logger2.instance.debug("Is '$filename' a beacon preference file? $matches ($len)")
        return len == 65L && matches
    }
}
