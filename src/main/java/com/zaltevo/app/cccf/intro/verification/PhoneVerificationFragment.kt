/*
 * Collects a US phone number and gates the send button on it. The send button is enabled only when
 * the entry is a formatted ten-digit number and the EULA is accepted. A formatting text watcher
 * reformats input and strips non-digits from each inserted range before the framework formatter
 * sees them. Sending goes through nextClickListener or sendSmsCode, and navigation to code entry
 * passes the number under the argument key the next screen requires. The fragment listens to
 * RegistrationNotifier only between onResume and onPause. Back and cancel are usable only when the
 * number-change stage is INITIALIZED.
 */
package com.zaltevo.app.cccf.intro.verification

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeUseCase
import com.zaltevo.app.cccf.core.usecase.number_change.impl.NumberChangeStoreImpl
import com.zaltevo.app.cccf.core.usecase.number_change.impl.ResetPrefsNumberChangeUseCaseImpl
import com.zaltevo.app.cccf.intro.base.BaseIntroFragment
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout
import com.zaltevo.app.databinding.PhoneVerificationBinding
import com.zaltevo.cccf.services.RegistrationListener
import com.zaltevo.cccf.services.RegistrationNotifier
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.logr.Logger
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R
import java.util.regex.Pattern

/**
 * Fragment that prompts user for phone number.
 */
@Suppress("TooManyFunctions")
class PhoneVerificationFragment : BaseIntroFragment(), RegistrationListener {

    /**
     * Assigned in onCreateView. onResume and the text watcher read it, so they depend on
     * onCreateView having run.
     */
    lateinit var binding: PhoneVerificationBinding
    lateinit var numberChangeUseCase: NumberChangeUseCase
    lateinit var phoneFormatter: NetworkStatus

    /**
     * Checks the connection and the number, then sends the SMS code (ActionClickListener 1).
     */
    val nextClickListener = ActionClickListener(this, 1)

    /** Sends the code for the number entered, then moves on to code entry. */
    suspend fun sendSmsCode(phoneNumber: String) = SendSmsCodeCoroutine(this, phoneNumber).invoke()

    /**
     * Runs the same listener a tap on the send button would, passing that button as the clicked
     * view.
     */
    fun sendSmsCodeClicked() = nextClickListener.onClick(binding.sendCodeBtn)

    /**
     * A missing child view aborts creation with a NullPointerException that names it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug("Create View")
        val view = inflater.inflate(R.layout.fragment_phone_verification, container, false)
        // id tracks the latest lookup, so the exception names the view that was missing. For
        // example, if send_code_btn is absent, the message names send_code_btn.
        var id = R.id.back_btn
        val backBtn: ImageView? = ViewBindings.findChildViewById(view, R.id.back_btn)
        if (backBtn != null) {
            id = R.id.cancel_btn_text
            val cancelBtnText: TextView? = ViewBindings.findChildViewById(view, R.id.cancel_btn_text)
            if (cancelBtnText != null) {
                // The root must be an InterceptConstraintLayout, or the cast throws
                // ClassCastException. The same view is passed to the binding twice, as the root
                // and as the intercept layout.
                val interceptLayout = view as InterceptConstraintLayout
                id = R.id.phone_number_entry
                val phoneNumberEntry: EditText? = ViewBindings.findChildViewById(view, R.id.phone_number_entry)
                if (phoneNumberEntry != null) {
                    id = R.id.send_code_btn
                    val sendCodeBtn: Button? = ViewBindings.findChildViewById(view, R.id.send_code_btn)
                    if (sendCodeBtn != null) {
                        id = R.id.subtitle
                        val subtitle: TextView? = ViewBindings.findChildViewById(view, R.id.subtitle)
                        if (subtitle != null) {
                            id = R.id.title
                            val title: TextView? = ViewBindings.findChildViewById(view, R.id.title)
                            if (title != null) {
                                binding = PhoneVerificationBinding(
                                    interceptLayout,
                                    backBtn,
                                    cancelBtnText,
                                    interceptLayout,
                                    phoneNumberEntry,
                                    sendCodeBtn,
                                    subtitle,
                                    title
                                )

                                cpAnalytics.track("phone_verif_page_view")
                                Logger.info("FireAnalytics User viewed phone verification page")

                                // The interceptor receives this fragment, the new binding and the
                                // number field, so it can act on the entry while the layout
                                // intercepts input.
                                binding.interceptLayout.addListener(
                                    PhoneNumberKeyboardInterceptor(this, this.binding, binding.phoneNumberEntry)
                                )
                                binding.phoneNumberEntry.addTextChangedListener(phoneTextWatcher)
                                // Only the INITIALIZED stage lets the user leave through back or
                                // cancel. Both then delegate to the host's back press. Any other
                                // stage hides and disables both, and no click handler is set.
                                if (numberChangeAssistant.stage == NumberChangeState.INITIALIZED) {
                                    arrayOf<View>(
                                        binding.backBtn,
                                        binding.cancelBtnText
                                    ).forEach { button ->
                                        button.visibility = View.VISIBLE
                                        button.isEnabled = true
                                        button.setOnClickListener(View.OnClickListener {
                                            getHostActivity()?.onBackPressed()
                                        })
                                    }
                                } else {
                                    arrayOf<View>(
                                        binding.backBtn,
                                        binding.cancelBtnText
                                    ).forEach { button ->
                                        button.visibility = View.GONE
                                        button.isEnabled = false
                                    }
                                }
                                // The cast throws ClassCastException if the activity's component
                                // is another type. requireBaseActivity throws
                                // IllegalStateException if the host is not an IntroActivity.
                                with(requireBaseActivity().introActivityComponent as AppComponent2.FragmentComponentImpl) {
                                    preferences = appComponent.preferenceUtilProvider.get()
                                    viewModelProviderFactory = AppComponent2.viewModelFactory(appComponent)
                                    registration = RegistrationManager.create()
                                    flowable = AuthServiceFactory.provideAuthService()
                                    numberChangeAssistant = AppComponent2.createNumberChangeAssistant(appComponent)
                                    val deviceConfig: DeviceConfig = appComponent.deviceConfig
                                    cpAnalytics = AnalyticsFactory.provideAnalytics()
                                    // The use case and its store each get a preferences object and
                                    // a repository from their own create() call.
                                    numberChangeUseCase = ResetPrefsNumberChangeUseCaseImpl(
                                        appComponent.preferenceUtilProvider.get(),
                                        NumberChangeRepository.create(),
                                        NumberChangeStoreImpl(
                                            appComponent.preferenceUtilProvider.get(),
                                            NumberChangeRepository.create()
                                        )
                                    )
                                    phoneFormatter = appComponent.backupHelperProvider.get()
                                }
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. getResourceName turns the remembered ID
        // into its name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onRegistrationFailed(error: EngageRegistrationError) {
    }

    /**
     * Navigates with the number saved in preferences, not the text currently in the field.
     */
    override fun onInitializationSucceeded() {
        navigateToCodeVerification(preferences.userPhoneNumber)
    }

    /**
     * Pairs with the add in onResume, so notifier callbacks reach this fragment only while it is
     * resumed.
     */
    override fun onPause() {
        super.onPause()
        RegistrationNotifier.getInstance().listeners.remove(this)
    }

    override fun onResume() {
        super.onResume()
        with(binding.sendCodeBtn) {
            setOnClickListener(nextClickListener)

            // All four conditions must hold: the entry is non-empty, the EULA is accepted, the
            // entry is exactly 14 characters and the whole entry matches the pattern. For example,
            // "(415) 555-0134" has 14 characters and matches, so the button is enabled. "415555"
            // is too short, so it stays disabled.
            isEnabled = binding.phoneNumberEntry.text.isNotEmpty() && preferences.isEulaAccepted &&
                binding.phoneNumberEntry.text.length == 14 &&
                Pattern.compile(
                    "\\(?\\d{3}\\)?-? *\\d{3}-? *-?\\d{4}"
                ).matcher(binding.phoneNumberEntry.text).matches()
        }

        // Registers this fragment for notifier callbacks. The two query results are not used.
        with(RegistrationNotifier.getInstance()) {
            listeners.add(this@PhoneVerificationFragment)
            isRetryAllowed()
            remainingWaitMillis()
        }
    }

    override fun onRetryStateChanged(canSend: Boolean, timeUntil: Long) {
    }

    override fun onRegistrationSucceeded() {
    }

    fun navigateToCodeVerification(phoneNumber: String) {
        // SendSmsCodeCoroutine and the engage callback both come here; only the first, while this
        // screen is still current, navigates.
        if (findNavController().currentDestination?.id != R.id.phoneVerificationFragment) return
        Logger.info("Going to next page with phone number [$phoneNumber]")
        val bundle = bundleOf(
            "extra_phone_number" to phoneNumber
        )
        // The number goes under "extra_phone_number", the key CodeVerificationFragment reads. It
        // throws IllegalStateException when that key is absent.
        findNavController().navigate(
            R.id.action_phoneVerificationFragment_to_codeVerificationFragment,
            bundle,
            null
        )
    }

    /**
     * Formats input as a US number. The overrides below add the button rule and the digit filter
     * around the framework behaviour.
     */
    val phoneTextWatcher: PhoneNumberFormattingTextWatcher =
        object : PhoneNumberFormattingTextWatcher("US") {
            override fun afterTextChanged(editable: Editable?) {
                // super runs first, so the rule below judges the text after formatting.
                super.afterTextChanged(editable)
                // The button is enabled only for a non-blank entry of at least 14 characters that
                // the pattern matches as a whole. For example, "(415) 555-013" has 13 characters,
                // so the button stays disabled.
                binding.sendCodeBtn.isEnabled =
                    editable.isNullOrBlank().not() && editable?.length!! >= 14 && Pattern.compile(
                        "\\(?\\d{3}\\)?-? *\\d{3}-? *-?\\d{4}"
                    ).matcher(editable).matches()
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // subString is the range just inserted, from start to start + count. A null
                // sequence leaves it empty, so the else branch passes the call through unchanged.
                var subString = ""

                if (charSequence != null) {
                    subString = charSequence.subSequence(start, start + count).toString()
                }

                // Count number of non-digits
                // We don't want that, it messes with the format
                val invalidCount = subString.count { !it.isDigit() }

                // With defaultValue at 0, a single non-digit in the inserted range is enough. For
                // example, pasting "a1" at start 7 into "(415) 5" gives an invalidCount of 1 and
                // digitsOnly "1". super then receives "(415) 51" with count 1.
                if (invalidCount > defaultValue) {
                    // Invalidate the string entry
                    // digits only!
                    val digitsOnly = subString.filter { it.isDigit() }
                    val invalidatedEntry: String = "${
                        charSequence?.let {
                            charSequence.subSequence(
                                0, start
                            ).toString()
                        }
                    }$digitsOnly${
                        charSequence?.let {
                            charSequence.subSequence(
                                start + count, charSequence.length
                            ).toString()
                        }
                    }"
                    // Only the framework formatter sees this digits-only text. The Editable itself
                    // is not changed here. count is reduced by the number of characters removed,
                    // so the range still covers only the kept digits.
                    super.onTextChanged(
                        invalidatedEntry,
                        start,
                        before,
                        count - invalidCount
                    )
                } else {
                    super.onTextChanged(charSequence, start, before, count)
                }
            }
        }

    companion object {
        /**
         * The number of non-digit characters an inserted range may hold before it is filtered. At
         * 0, any non-digit triggers the filter.
         */
        const val defaultValue = 0
    }
}
