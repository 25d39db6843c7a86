/*
 * Base fragment that injects its dependencies from the hosting BaseActivity in onCreate and gives
 * subclasses two ways to reach that activity: a nullable one for optional UI work and a throwing
 * one for work that must have a host.
 */
package com.zaltevo.app.cccf.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import javax.inject.Inject

abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var viewModelProviderFactory: ViewModelProvider.Factory

    lateinit var preferences: PreferenceUtil

    var registration: RegistrationManager? = null
    var flowable: io.reactivex.g? = null
    lateinit var numberChangeAssistant: NumberChangeStore
    lateinit var cpAnalytics: AnalyticsSink

    open fun getHostActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    open fun requireBaseActivity(): BaseActivity {
        return activity as? BaseActivity
            ?: throw IllegalStateException("Not attached to expected activity.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireBaseActivity throws IllegalStateException when the host is not a BaseActivity, so
        // subclasses cannot be created under any other activity.
        requireBaseActivity().baseComponent.inject(this)
    }
}
