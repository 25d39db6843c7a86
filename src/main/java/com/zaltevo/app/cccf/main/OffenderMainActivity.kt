/*
 * Hosts the offender main screen and shows a badge on the settings item of the bottom navigation.
 * onCreate creates the badge, and onResume fetches the view model and observes its badgeVisible
 * flag through a WriterObserver that sets the badge count.
 */
package com.zaltevo.app.cccf.main

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.eldevex.android.R

class OffenderMainActivity : BaseMainActivity() {

    override val layoutResId = R.layout.activity_offender_main

    lateinit var viewModel: OffenderMainViewModel
    lateinit var settingsBadge: BadgeDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!
        // This must run before any badgeVisible change arrives, because the observer reads
        // settingsBadge without a check.
        settingsBadge = createBadge(this, bottomNavigationView, R.id.settingsFragment)
    }

    override fun onResume() {
        super.onResume()
        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(OffenderMainViewModel::class.java)
        // Clearing this activity's observers first keeps repeated onResume calls from stacking
        // duplicate observers.
        viewModel.badgeVisible.removeObservers(this)
        viewModel.badgeVisible.observe(this, WriterObserver(this, INITIAL_COUNT))
    }

    companion object {
        /**
         * Passed as the WriterObserver case id; 0 selects its settings badge branch.
         */
        const val INITIAL_COUNT = 0
    }
}
