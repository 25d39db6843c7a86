/*
 * Narrows the base fragment's host to IntroActivity. The nullable getter and the hostActivity
 * property give null when the host is absent or another type, while requireBaseActivity throws
 * IllegalStateException. proceedToNextActivity does nothing without such a host.
 */
package com.zaltevo.app.cccf.intro.base

import com.zaltevo.app.cccf.base.BaseFragment

/**
 * Fragment used in the Intro flow.
 */
abstract class BaseIntroFragment : BaseFragment() {

    override fun getHostActivity(): IntroActivity? = (activity as? IntroActivity)

    val hostActivity: IntroActivity?
        @JvmName("hostActivityOrNull") get() = getHostActivity()

    override fun requireBaseActivity(): IntroActivity {
        val hostActivity = activity
        if (hostActivity !is IntroActivity) {
            throw IllegalStateException("Not attached to expected activity.")
        }
        return hostActivity
    }

    /**
     * Proceed to the next Activity (if any).
     */
    fun proceedToNextActivity() {
        getHostActivity()?.toNextActivity()
    }
}
