/*
 * Hosts the main screen and puts badges on the voicemail and settings entries of the bottom
 * navigation. onCreate creates both badges. onResume gets the view model, starts observeBadges in
 * a coroutine and passes the repository's completedInitialTestCall to completedTestCall.l. It then
 * re-registers the observer that toggles the voicemail badge.
 */
package com.zaltevo.app.cccf.main

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import badge.NavBadge
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.eldevex.android.R
import kotlinx.coroutines.launch
import mainnav.BaseMainActivity
import mainnav.CfNavBadgeViewModel

class CallForwardingMainActivity : BaseMainActivity() {

    override val layoutResId: Int = R.layout.activity_call_forwarding_main
    lateinit var cfNavBadgeViewModel: CfNavBadgeViewModel
    /**
     * Stays null until onCreate sets it.
     */
    var voicemailBadge: NavBadge? = null
    var settingsBadge: NavBadge? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bottomNavigationView: BottomNavigationView = findViewById(R.id.main_bottom_nav)

        voicemailBadge = createBadge(
            this,
            bottomNavigationView,
            R.id.voicemailFragment
        )
        settingsBadge = createBadge(
            this,
            bottomNavigationView,
            R.id.settingsFragment
        )
    }

    override fun onResume() {
        super.onResume()
        cfNavBadgeViewModel = ViewModelProvider(this, viewModelProviderFactory).get(
            CfNavBadgeViewModel::class.java
        )
        lifecycleScope.launch {
            observeBadges()
        }
        cfNavBadgeViewModel.run {
            completedTestCall.l(repository.completedInitialTestCall)
            // Clearing earlier observers stops each resume from adding another one.
            completedTestCall.removeObservers(this@CallForwardingMainActivity)
            completedTestCall.observe(
                this@CallForwardingMainActivity,
                { initialTestCallCompleted ->
                    enableDisableBadge(
                        voicemailBadge,
                        !initialTestCallCompleted,
                        resources.getDimensionPixelOffset(R.dimen.badge_bottom_nav_horizontal_offset)
                    )
                }
            )
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
