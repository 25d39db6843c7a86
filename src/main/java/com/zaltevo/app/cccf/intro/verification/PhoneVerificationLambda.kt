/*
 * Adapts the fragment's send-SMS-code handler into a no-argument function for lambda callers.
 */
package com.zaltevo.app.cccf.intro.verification

class PhoneVerificationLambda (private val fragment: PhoneVerificationFragment) : Function0<Unit> {

    public override operator fun invoke() {
        fragment.sendSmsCodeClicked()
    }
}
