/*
 * Hides the soft keyboard for the phone number entry whenever the intercept target wrapping the
 * given EditText reports a hit.
 */
package com.zaltevo.app.cccf.intro.verification

import android.widget.EditText
import com.zaltevo.app.cccf.widget.intercept.InterceptTarget
import com.zaltevo.app.databinding.PhoneVerificationBinding

class PhoneNumberKeyboardInterceptor(private val fragment: PhoneVerificationFragment, private val binding: PhoneVerificationBinding, text: EditText) : InterceptTarget(text) {

    /**
     * Nothing happens when the fragment has no host activity.
     */
    override fun onHit() {
        // Hide the keyboard
        fragment.hostActivity?.hideKeyboard(binding.phoneNumberEntry)
    }
}
