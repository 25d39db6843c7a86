/*
 * Shows a splash screen that fades in a powered-by image and routes onward about two seconds after
 * each resume. onResume starts a coroutine job that runs the fade and the wait, and onPause
 * cancels it, so leaving during the wait skips navigation. Routing stops if an update is required
 * or running. Otherwise it acts only while the splash is still the current destination, choosing a
 * route from the number change stage, onboarding, authorization and registration state.
 */
package com.zaltevo.app.cccf.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.core.domain.model.number_change.UserSupportType
import com.zaltevo.app.cccf.intro.base.BaseIntroFragment
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.app.cccf.widget.animation.AlphaResetOnCancelListener
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment : BaseIntroFragment() {
    lateinit var poweredBy: ImageView
    private val fadeStartDelayMs = 400
    private val fadeDurationMs = 150
    private var splashJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        poweredBy = view.findViewById<ImageView>(R.id.splash_poweredBy)!!
        poweredBy.visibility = View.INVISIBLE

        cpAnalytics.track("splash_page_view")
        Logger2.info("FireAnalytics Splash page")
        return view
    }

    override fun onResume() {
        super.onResume()

        // Cancelling any earlier job keeps only one fade-and-wait running when onResume repeats.
        splashJob?.cancel()
        splashJob = lifecycleScope.launch(Dispatchers.Main) {
            // Alpha is reset to 0 and any running fade is cancelled, so each resume replays the
            // fade from transparent.
            poweredBy.alpha = 0f
            val animator = poweredBy.animate()
            animator.cancel()
            // The fade waits 400 ms and then takes 150 ms, ending well before the 2000 ms delay
            // below.
            animator.startDelay = fadeStartDelayMs.toLong()
            animator
                .alpha(1f)
                .withLayer()
                .setListener(AlphaResetOnCancelListener(poweredBy))
            if (fadeDurationMs != -1) animator.duration = fadeDurationMs.toLong()
            animator.start()

            delay(2000)
            Logger2.debug("Has seen splash screen = ${preferences.hasSeenSplashScreenContinue}")
            // Navigation runs in its own coroutine on lifecycleScope rather than inside splashJob,
            // so a cancel from onPause after this point does not stop it.
            lifecycleScope.launch { navigateFromSplash() }
        }
    }

    override fun onPause() {
        splashJob?.cancel()
        splashJob = null
        super.onPause()
    }

    private suspend fun navigateFromSplash() {
        // A null host activity makes both checks differ from false, so routing also stops when the
        // fragment has no host.
        if (hostActivity?.isImmediateUpdateRequired() != false ||
            hostActivity?.isUpdateInProgress() != false
        ) {
            return
        }

        // Checking the current destination keeps a late or repeated call from navigating away
        // twice.
        if (findNavController().currentDestination?.id == R.id.splashFragment) {
            // Routes by the ordinal of the current number change state
            when (numberChangeAssistant.stage.ordinal) {
                // Stages with ordinals outside 0 to 4 match no branch, so nothing happens.
                0 -> {
                    if (preferences.onboardingCompleted) {
                        proceedToNextActivity()
                    } else {
                        findNavController().navigate(R.id.action_splashFragment_to_eulaFragment)
                    }
                }
                1,
                2 -> {
                    findNavController()
                        .navigate(R.id.action_splashFragment_to_phoneVerificationFragment)
                }
                3 -> {
                    if (AppPreferences(requireContext()).userAuthorized) {
                        // A null registration counts as not registered and leads to the EULA
                        // screen.
                        if (registration?.isRegistered == true) {
                            if (numberChangeAssistant.previousAccountType ===
                                UserSupportType.Supported_User
                            ) {
                                findNavController()
                                    .navigate(R.id.action_splashFragment_to_disableCallForwardingFragment)
                            } else {
                                proceedToNextActivity()
                            }
                        } else {
                            findNavController().navigate(R.id.action_splashFragment_to_eulaFragment)
                        }
                    } else {
                        findNavController().navigate(R.id.action_splashFragment_to_eulaFragment)
                    }
                }
                4 -> {
                    proceedToNextActivity()
                }
            }
        }
    }
}
