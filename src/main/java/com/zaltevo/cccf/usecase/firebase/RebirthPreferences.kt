/*
 * Reads and clears a stored flag that says whether a rebirth should be triggered.
 */
package com.zaltevo.cccf.usecase.firebase

interface RebirthPreferences {
    fun clearRebirthFlag()

    fun shouldTriggerRebirth(): Boolean
}
