/*
 * Supplies the launch intent for OffenderMainActivity through MainActivityCallbacks and logs each
 * request. It also returns the last character of the registered phone number stored in
 * AppPreferences.
 */
package com.zaltevo.app.cccf.main

import android.content.Context
import android.content.Intent
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2

class OffenderHelper(
    val primary: Context,
    val secondary: AppPreferences
) : MainActivityCallbacks {

    override fun createOffenderIntent(): Intent {
        val intent = Intent(primary, OffenderMainActivity::class.java)
        Logger2.info("Offender user")
        return intent
    }

    fun getLastDigit(): String {
        // Only text after the first plus sign is kept; if there is no plus sign, the whole string
        // is kept.
        val number: String = secondary.registeredPhoneNumber.substringAfter("+")
        // For "123" the index is 2, so drop(2) leaves "3"; an empty string gives -1, which is
        // clamped to 0 and returns an empty string.
        val digitIndex: Int = number.length - 1
        // Keeps only the final character of the number (empty when there is none)
        return number.drop(if (digitIndex >= 0) digitIndex else 0)
    }
}
