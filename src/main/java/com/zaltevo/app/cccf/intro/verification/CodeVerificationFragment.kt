/*
 * Shows the screen where a six-digit SMS code is entered, and reacts to registration events as a
 * RegistrationNotifier listener from onCreate to onDestroy. onCreateView binds the layout, reads
 * the phone number from the arguments, fills its dependencies from the intro activity's component
 * and wires the back, contact-support, resend and code-entry views. Typing six characters submits
 * the code. Notifier callbacks then drive the loading dialog, the error snackbar and the
 * retry-gated resend view. onRegistrationSucceeded hands the follow-up to
 * RegistrationAttemptCoroutine. The companion counters are shared by every instance.
 */
package com.zaltevo.app.cccf.intro.verification

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.base.BaseUtils.makeSnackbar
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.app.cccf.intro.base.BaseIntroFragment
import com.zaltevo.app.cccf.widget.PinEntryEditText
import com.zaltevo.app.databinding.ImageRowBinding
import com.zaltevo.cccf.services.RegistrationListener
import com.zaltevo.cccf.services.RegistrationNotifier
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.engage.core.challenge.EngageSmsRegistration
import com.zaltevo.logr.Logger
import androidx.viewbinding.ViewBindings
import com.google.firebase.crashlytics.internal.persistence.f
import com.eldevex.android.R
import kotlinx.coroutines.launch

/**
 * Fragment that prompts user to input their verification code.
 */
@Suppress("RethrowCaughtException", "PrintStackTrace", "TooManyFunctions")
class CodeVerificationFragment : BaseIntroFragment(), RegistrationListener {

    lateinit var backupManager: BackupManager
    lateinit var binding: ImageRowBinding
    /**
     * Read by setVerifyEnabled behind an isInitialized check, because onCreate can call it before
     * onCreateView has assigned this.
     */
    lateinit var verificationBinding: f

    /**
     * Sends the code again (VerificationMultiClickListener 0); it is enabled while the notifier
     * allows a retry.
     */
    val sendClickListener = VerificationMultiClickListener(this, 0)

    /**
     * Any missing child view or a missing phone-number argument aborts creation with an exception.
     * On success it returns the root of the new binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 1. Inflate the view and bind its children
        val view = inflater.inflate(R.layout.fragment_code_verification, container, false)
        // id always holds the ID of the most recent lookup, so the exception at the end names the
        // first view that was not found. For example, if button_block is absent, the message names
        // button_block.
        var id = R.id.back_btn
        val backBtn: ImageView? = ViewBindings.findChildViewById(view, R.id.back_btn)
        if (backBtn != null) {
            id = R.id.button_block
            val buttonBlock: RelativeLayout? = ViewBindings.findChildViewById(view, R.id.button_block)
            if (buttonBlock != null) {
                id = R.id.code_verification_lyt
                val codeVerificationLyt: View? = ViewBindings.findChildViewById(view, R.id.code_verification_lyt)
                if (codeVerificationLyt != null) {
                    val codeVerificationBinding = f.a(codeVerificationLyt)
                    id = R.id.contact_support
                    val contactSupport: TextView? = ViewBindings.findChildViewById(view, R.id.contact_support)
                    if (contactSupport != null) {
                        id = R.id.title
                        val title: TextView? = ViewBindings.findChildViewById(view, R.id.title)
                        if (title != null) {
                            // The cast throws ClassCastException if the inflated root is not a
                            // ConstraintLayout.
                            val root = view as ConstraintLayout
                            binding = ImageRowBinding(
                                root,
                                backBtn,
                                buttonBlock,
                                codeVerificationBinding,
                                contactSupport,
                                title
                            )
                            verificationBinding = f.a(root)

                            // 2. Track CC UI Events
                            cpAnalytics.track("code_verif_page_view", null, null)
                            Logger.info("FireAnalytics User views code verification page")

                            // 3. Get incoming phone number
                            val phoneNumber = arguments?.getString("extra_phone_number")
                                ?: throw IllegalStateException("CodeVerification" + "Expects the phone number to be passed in its arguments")
                            // Dependencies are filled only while attached to an activity.
                            // requireBaseActivity inside still throws IllegalStateException if
                            // that activity is not an IntroActivity, and the component cast throws
                            // ClassCastException for any other component type.
                            if (activity != null) {
                                Logger.info("Found phone number [$phoneNumber]")
                                Logger.debug("Launching phone number authorization")

                                // 4. Obtain Dependencies
                                with(requireBaseActivity().introActivityComponent as AppComponent2.FragmentComponentImpl) {
                                    preferences = appComponent.preferenceUtilProvider.get()
                                    viewModelProviderFactory = AppComponent2.viewModelFactory(appComponent)
                                    registration = RegistrationManager.create()
                                    flowable = AuthServiceFactory.provideAuthService()
                                    numberChangeAssistant = AppComponent2.createNumberChangeAssistant(appComponent)
                                    val deviceConfig: DeviceConfig = appComponent.deviceConfig
                                    cpAnalytics = AnalyticsFactory.provideAnalytics()
                                    backupManager = BackupManager.create()
                                }
                            }

                            // 5. Set Event Listeners
                            binding.imageView.setOnClickListener(View.OnClickListener {
                                // Back is delegated to the host activity. Nothing happens when no
                                // IntroActivity host is attached.
                                getHostActivity()?.onBackPressed()
                            })

                            with(binding) {
                                // The container and the contact-support label stay hidden until
                                // showResendOption reveals them.
                                binding.container.visibility = View.INVISIBLE
                                label.visibility = View.GONE
                                label.setOnClickListener(View.OnClickListener {
                                    getHostActivity()?.showContactSupport()
                                })
                            }

                            // The resend view starts disabled and unclickable. It turns on only
                            // when setVerifyEnabled is later called with true, through
                            // onRetryStateChanged.
                            with(verificationBinding) {
                                (e as TextView).setOnClickListener(sendClickListener)
                                (e as TextView).isEnabled = false
                                (e as TextView).isClickable = false
                                (b as PinEntryEditText).addTextChangedListener(codeTextWatcher)
                            }

                            // Only this return exits normally. Every failed lookup falls through
                            // to the throw below.
                            return binding.rootLayout
                        }
                    }
                }
            }
        }
        // getResourceName turns the remembered ID into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Registering here, before any view exists, lets the immediate onRetryStateChanged call run
     * while verificationBinding is unset. setVerifyEnabled then skips it, and the view stays
     * disabled as onCreateView leaves it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notifier = RegistrationNotifier.getInstance()
        notifier.listeners.add(this)
        onRetryStateChanged(notifier.isRetryAllowed(), notifier.remainingWaitMillis())
    }

    /**
     * Pairs with the add in onCreate. Without it, the singleton's listener list would keep this
     * destroyed fragment and keep calling it.
     */
    override fun onDestroy() {
        super.onDestroy()
        RegistrationNotifier.getInstance().listeners.remove(this)
    }

    /**
     * Runs after every edit but acts only when the text is exactly six characters long. Five or
     * seven characters do nothing. Deleting a character and typing it again submits the code
     * again.
     */
    val codeTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val value = s?.toString()
            if (value != null && value.length == 6) {
                cpAnalytics.track("code_verif_page_clk", null, null)
                Logger.info("FireAnalytics User enters 6 digit code and triggers verify cta")
                // Makes sure the notifier singleton exists
                RegistrationNotifier.getInstance()
                // Only an exception from completeWithCode counts as failure here. Its stack trace
                // is printed and the error snackbar shown. A normal return is only logged.
                val success = try {
                    EngageSmsRegistration.completeWithCode(value)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (success) {
                    Logger.debug("Code Verified")
                } else {
                    showRegistrationError()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /*********************** Callback Functions *************************/

    override fun onRegistrationFailed(error: EngageRegistrationError) {
        // The loading dialog is dismissed before the error snackbar is shown.
        getHostActivity()?.dismissLoadingDialog()
        showRegistrationError()
    }

    /** The retry snackbar of a failed registration: a code the SDK or the server refuses. */
    private fun showRegistrationError() {
        // Every part of this call is skipped when no IntroActivity host is attached.
        getHostActivity()?.showSnackbar(
            makeSnackbar(
                R.string.registration_error_snackbar_title,
                R.string.general_error_snackbar_retry_subtitle
            ).apply {
                bgColor = R.color.red_error
                titleColor = R.color.colorTextPrimary
                subtitleColor = R.color.colorTextPrimary
            }
        )
    }

    override fun onInitializationSucceeded() {
        getHostActivity()?.dismissLoadingDialog()
    }

    override fun onRegistrationSucceeded() {
        // loadCount lives in the companion, so it counts successes across all instances of this
        // fragment for the life of the process.
        loadCount++
        val activity = getHostActivity()
        if (activity != null) {
            activity.showLoadingDialog()
            // Launched in the fragment's lifecycleScope, so the attempt is cancelled if the
            // fragment is destroyed first. It runs only when a host activity exists, after the
            // loading dialog is shown.
            lifecycleScope.launch {
                RegistrationAttemptCoroutine(activity, this@CodeVerificationFragment).invoke()
            }
        }
    }

    override fun onRetryStateChanged(canSend: Boolean, timeUntil: Long) {
        Logger.info("TIME", "canSend: $canSend  --  timeUntil: $timeUntil")
        // canSend and timeUntil are only logged. The enabled state comes from asking the notifier
        // again.
        setVerifyEnabled(RegistrationNotifier.getInstance().isRetryAllowed())
    }

    /*********************** Helpers *************************/

    fun setVerifyEnabled(isEnabled: Boolean) {
        // Before onCreateView this is a no-op, so an early call leaves the view in the disabled
        // state set during creation.
        if (this::verificationBinding.isInitialized) {
            (verificationBinding.e as TextView).isEnabled = isEnabled
            (verificationBinding.e as TextView).isClickable = isEnabled
        }
    }

    /**
     * Swaps the code-entry views for the container and the contact-support label. It needs
     * onCreateView to have run first, since binding is lateinit and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun showResendOption() {
        with(binding) {
            container.visibility = View.VISIBLE
            label.visibility = View.VISIBLE
        }
        with(verificationBinding) {
            (e as TextView).visibility = View.INVISIBLE
            (b as PinEntryEditText).visibility = View.INVISIBLE
        }
    }

    /**
     * Companion fields are shared by every instance and survive recreation of the fragment.
     */
    companion object {
        var loadCount = 0
        var attemptCount = 0
    }
}
