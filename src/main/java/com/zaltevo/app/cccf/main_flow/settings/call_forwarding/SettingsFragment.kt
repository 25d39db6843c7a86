/*
 * Hosts a settings screen with Main, Help and About tabs and a share button, built by looking up
 * its views by ID and wrapping them in a binding. Dependencies are injected in onCreate and the
 * view model is obtained in onActivityCreated, so both are ready before onResume runs. On each
 * resume, three separate triggers can switch to the Help tab: a number change that has just been
 * initialized, the one-time test call badge, and an external intent extra. A completed number
 * change shows either a bottom sheet or an alert dialog, then clears the tracker so the message
 * does not repeat.
 */
package com.zaltevo.app.cccf.main_flow.settings.call_forwarding

import a2.showAlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.widget.tabs.BogusTabView
import com.eldevex.android.R
import f2.NumberChangeState
import f2.NumberChangeType
import g4.NumberChangeBottomSheetFactory
import g5.TabItem
import i4.SettingsViewModel
import j4.AboutTabFragment
import j4.HelpTabFragment
import j4.MainTabFragment
import j5.FragmentSettingsBinding
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pb.logScreenView
import q3.ShareClickListener
import u3.BaseFragment
import uc.Logger

class SettingsFragment : BaseFragment() {
    /**
     * Assigned only in onActivityCreated, so reading it earlier, for example in onCreateView,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SettingsViewModel
    @Inject lateinit var numberChangeBottomSheetFactory: NumberChangeBottomSheetFactory

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onResume, which uses numberChangeBottomSheetFactory.
        appComponent.fragmentComponent().inject(this)
    }

    lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // Each required view fails fast with its resource name in the message, instead of failing
        // later on a null reference.
        val settingsShare = view.findViewById<ImageView>(R.id.settings_share)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.settings_share)
            )
        val settingsTabs = view.findViewById<BogusTabView>(R.id.settings_tabs)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.settings_tabs)
            )
        val title = view.findViewById<LinearLayout>(R.id.title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
            )

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        binding = FragmentSettingsBinding(
            view as FrameLayout,
            settingsShare,
            settingsTabs,
            title
        )

        // List order sets the pager indices, so Help lands at index 1, which is what HELP points
        // to.
        val tabs: MutableList<TabItem> = mutableListOf()
        tabs.add(TabItem("Main", MainTabFragment()))
        tabs.add(TabItem("Help", HelpTabFragment()))
        tabs.add(TabItem("About", AboutTabFragment()))

        // Uses childFragmentManager because the tab fragments are nested inside this fragment.
        binding.settingsTabs.setupViewPager(childFragmentManager, tabs)
        binding.settingsShare.setOnClickListener(ShareClickListener(this))

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // An initialized change is reset before the tab switch so it is acted on only once.
        if (numberChangeTracker.currentState() == NumberChangeState.INITIALIZED) {
            numberChangeTracker.reset()
            navigateToHelpTab()
        }

        // The badge shows only while shownInitialTestCallBadge is false, and then only if the user
        // is not eligible or has not completed the test call; for example, eligible but not
        // completed gives true.
        var shouldShowBadge = false
        if (!viewModel.preferences.shownInitialTestCallBadge) {
            val cpRegistered = viewModel.cpRegistration.isCallForwardingEligible
            if (!cpRegistered || !viewModel.preferences.completedInitialTestCall) {
                shouldShowBadge = true
            }
        }

        if (shouldShowBadge) {
            // Setting the flag makes the badge a one-time event across resumes.
            preferences.shownInitialTestCallBadge = true
            navigateToHelpTab()
        }

        if (numberChangeTracker.currentState() == NumberChangeState.COMPLETED) {
            val eventType = numberChangeTracker.changeType()
            if (eventType == NumberChangeType.GREETING) {
                // A greeting change gets the bottom sheet; every other completed type gets a plain
                // alert dialog instead.
                numberChangeBottomSheetFactory.create().show(
                    childFragmentManager,
                    "CfNumberChangeGreetingBottomSheet",
                )
            } else {
                // The dialog is skipped silently when baseActivity is null.
                baseActivity?.let {
                    it.showAlertDialog(
                        getString(R.string.number_change_success_dialog_title),
                        positiveButtonText = getString(R.string.general_text_dismiss),
                    )
                }
            }

            // Clearing the type and state keeps the success message from showing again on the next
            // resume.
            numberChangeTracker.setChangeType(null)
            numberChangeTracker.reset()
        }

        // handle external navigation requests.
        val activityBundle: Bundle? = activity?.intent?.extras
        // getInt returns 0 when the key is absent, so a missing extra never matches.
        if (activityBundle != null &&
            activityBundle.getInt("request_from") == 1100
        ) {
            // The extra is removed so the same intent does not redirect again on a later resume.
            activity?.intent?.removeExtra("request_from")
            navigateToHelpTab()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analyticsLogger.logScreenView(SCREEN_NAME)
        Logger.debug("FireAnalytics user is on Settings Page")
    }

    fun navigateToHelpTab() {
        // Switches to the Help tab after a short delay on the main dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(DELAY_AFTER_RESUME)
            // Each call starts its own coroutine; if several triggers fire in one resume, each
            // sets the same position, which is harmless, and lifecycleScope cancels pending ones
            // when the fragment is destroyed.
            binding.settingsTabs.setPosition(HELP)
        }
    }

    companion object {
        private const val SCREEN_NAME = "settings_tab_view"
        /**
         * Must match the Help tab's position in the list built in onCreateView.
         */
        internal const val HELP = 1

        internal const val DELAY_AFTER_RESUME = 50L
    }
}
