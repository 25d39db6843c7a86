/*
 * Copies the check box's checked state into the fragment's EULA preference on every click, then
 * records an analytics event and a log line.
 */
package com.zaltevo.app.cccf.intro

import android.view.View
import com.zaltevo.app.databinding.WaggleSignInBinding
import com.zaltevo.logr.Logger2

class EulaCheckBoxListener(
    private val fragment: EulaFragment,
    binding: WaggleSignInBinding
) : View.OnClickListener {
    private val binding: WaggleSignInBinding

    override fun onClick(view: View) {
        fragment.preferences.isEulaAccepted = binding.checkBox.isChecked

        fragment.cpAnalytics.track("phone_verif_page_EULA")
        Logger2.info("FireAnalytics User clicked/accepted the EULA check box")
    }

    init {
        this.binding = binding
    }
}
