package com.zaltevo.app.cccf.main_flow

import com.zaltevo.app.cccf.base.BaseFragment
import com.zaltevo.app.cccf.main.BaseMainActivity

/**
 * Base for fragments whose host activity is a [BaseMainActivity].
 *
 * [getHostActivity] returns null when the fragment is not attached to one,
 * [requireBaseActivity] throws instead.
 */
abstract class MainFlowFragment : BaseFragment() {
    override fun getHostActivity(): BaseMainActivity? = activity as? BaseMainActivity

    override fun requireBaseActivity(): BaseMainActivity {
        // For a detached fragment or any other host type the cast yields null, so both cases end
        // in this IllegalStateException.
        return (activity as? BaseMainActivity)
                ?: throw IllegalStateException("Not attached to expected activity.")
    }
}
