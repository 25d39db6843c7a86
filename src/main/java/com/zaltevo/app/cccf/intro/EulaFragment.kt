/*
 * Shows the intro flow's consent screen: a fine-print paragraph whose privacy, terms and
 * do-not-sell phrases open their URLs externally, plus buttons and a checkbox wired to listeners.
 * onCreateView inflates the layout and wires the views, then fills the fragment's dependencies
 * from the host intro activity's component, throwing if there is no host. onViewCreated jumps to
 * phone verification when the stored flags say the EULA was accepted and continued. When Google
 * sign-in returns with the drive provider's request code, success starts a Drive key fetch on the
 * activity and moves on, while failure shows a red snackbar.
 */
package com.zaltevo.app.cccf.intro

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.usecase.google_drive.DriveUploadListener
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchKeyDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.app.cccf.intro.base.BaseIntroFragment
import com.zaltevo.app.cccf.base.NavigationClickListener
import com.zaltevo.app.databinding.WaggleSignInBinding
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.logr.Logger2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.eldevex.android.R
import kotlinx.coroutines.launch

class EulaFragment : BaseIntroFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * These three are assigned in onCreateView, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WaggleSignInBinding
    lateinit var driveProvider: DriveServiceFactory
    lateinit var fetchKeyGoogleDriveBackup: DriveUploadListener

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the sign-in request started with the drive provider's code is handled here; other
        // results go only to super.
        if (requestCode == driveProvider.requestCode) {
            Logger2.info("Returning from getSignedInAccountIntent")
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                if (task.isSuccessful) {
                    Logger2.info("Drive SIGN IN SUCCESSFUL")
                    // getResult rethrows a failed task's error as ApiException, which the catch
                    // below turns into the same error snackbar.
                    task.getResult(ApiException::class.java)
                    // startDriveKeyFetch already requests navigation, so the continued flag is
                    // written after the screen change is queued; with acceptance stored, it makes
                    // onViewCreated skip this screen next time.
                    startDriveKeyFetch()
                    preferences.isEulaContinued = true
                } else {
                    Logger2.info("Drive SIGN IN UNSUCCESSFUL Exception : ${task.exception}")
                    // display error
                    hostActivity?.showSnackbar(
                        CallAssistantSnackbar.Builder(R.string.snackbar_unable_to_backup).apply {
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }
                    )
                }
            } catch (e: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                Logger2.error("Sign In failed - signInResult:failed code=" + e.statusCode)
                // Same styling as the unsuccessful branch, so both failure paths look alike to the
                // user.
                hostActivity?.showSnackbar(
                    CallAssistantSnackbar.Builder(R.string.snackbar_unable_to_backup).apply {
                        bgColor = R.color.red_error
                        titleColor = R.color.colorTextPrimary
                        subtitleColor = R.color.colorTextPrimary
                    }
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_eula, container, false)
        binding = WaggleSignInBinding.bind(view)
        cpAnalytics.track("consent_page_view")
        Logger2.info("FireAnalytics Showing Consent Page")
        binding.getStarted.setOnTouchListener(GetStartedTouchListener(binding))
        // Without a context the fine print is not built and legalLinks keeps whatever text the
        // layout gives it.
        context?.run {
            val privacyPolicy = getString(R.string.eula_privacy_policy)
            val termsOfService = getString(R.string.eula_terms_of_service)
            val donotsell = getString(R.string.eula_ccpa)

            // The three phrases are passed as format arguments so each appears verbatim in the
            // result, which is what applyLinkSpan searches for.
            val finePrint = SpannableStringBuilder(
                getString(R.string.eula_fine_print, privacyPolicy, termsOfService, donotsell)
            )

            finePrint.applyLinkSpan(privacyPolicy, R.string.eula_privacy_policy_url, "consent_page_PP")
            finePrint.applyLinkSpan(termsOfService, R.string.eula_terms_of_service_url, "consent_page_TOS")
            finePrint.applyLinkSpan(donotsell, R.string.eula_ccpa_url, "consent_page_DNS")

            binding.legalLinks.apply {
                // ClickableSpan only receives taps when the TextView uses a link movement method.
                movementMethod = LinkMovementMethod.getInstance()
                text = finePrint
            }
        }
        binding.getStarted.setOnClickListener(NavigationClickListener(this, 1))
        binding.signInButton.setOnClickListener(IntroClickListener(this, 0))
        binding.cbTermsAgree.setOnClickListener(EulaCheckBoxListener(this, binding))

        // Inject this fragment's dependencies from the intro activity's component
        val activity = hostActivity ?: throw IllegalStateException("Not attached to Intro Activity")
        // The cast throws ClassCastException if the activity's component is of another type.
        val component = activity.introActivityComponent as AppComponent2.FragmentComponentImpl
        preferences = component.appComponent.preferenceUtilProvider.get()
        viewModelProviderFactory = AppComponent2.viewModelFactory(component.appComponent)
        registration = RegistrationManager.create()
        flowable = AuthServiceFactory.provideAuthService()
        numberChangeAssistant = AppComponent2.createNumberChangeAssistant(component.appComponent)
        val deviceConfig: DeviceConfig = component.appComponent.deviceConfig
        cpAnalytics = AnalyticsFactory.provideAnalytics()
        driveProvider = component.appComponent.driveServiceFactory()
        val appComponent = component.appComponent
        fetchKeyGoogleDriveBackup = FetchKeyDriveBackupUseCaseImpl(
            appComponent.driveFileSearcher(),
            appComponent.driveDataFileReader(),
            BackupManager.create(),
            appComponent.driveFileProvider()
        )
        return view
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so the checkbox matches the stored acceptance after returning
        // from another screen or app.
        binding.cbTermsAgree.isChecked = preferences.isEulaAccepted
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EULA already accepted and continued, go straight to Phone Number Verification
        if (preferences.isEulaAccepted && preferences.isEulaContinued) {
            navigateToPhoneVerification()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Declared inside the fragment so the span can reach cpAnalytics, the fragment's context and
     * getString.
     */
    fun SpannableStringBuilder.applyLinkSpan(span: String, @StringRes urlResId: Int, eventName: String) {
        val linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                cpAnalytics.track(eventName)
                val currentContext: Context? = context
                val destination = getString(urlResId)
                val body = ""
                if (currentContext != null) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // NEW_TASK lets the start succeed from any context, not only an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse(destination)
                        if (body.isNotBlank()) {
                            intent.putExtra("com.android.browser.headers", body)
                        }
                        currentContext.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Logger2.warn(e, "Could not find Activity to handle a webpage. Device is probably lacking a browser.")
                    }
                } else {
                    Logger2.warning("Can't open external webpage on a null context reference.")
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                // Keeps the theme's link color but drops the underline.
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = false
            }
        }
        // indexOf takes the first occurrence, so the phrase must be present; e.g. in "Read Privacy
        // Policy" the span "Privacy Policy" gets start 5 and end 5 + 14 = 19.
        val start = indexOf(span)
        setSpan(linkSpan, start, span.length + start, 0)
    }

    fun startDriveKeyFetch() {
        requireBaseActivity().apply {
            // start the key fetch asynchronously and keep its job on the activity
            keyRetrieval = (lifecycleScope.launch {
                Logger2.info("Fetch Google Drive Key")
                try {
                    fetchKeyGoogleDriveBackup.execute()
                } catch (e: Throwable) {
                    Logger2.info("Fetch Google Drive key failed $e")
                }
            })
        }
        // Navigation does not wait for the fetch; it proceeds as soon as the coroutine is
        // launched.
        navigateToPhoneVerification()
    }

    fun navigateToPhoneVerification() {
        findNavController().navigate(R.id.action_eulaFragment_to_phoneVerificationFragment, null)
    }
}
