/*
 * Builds the settings screen by inflating the combined layout and attaching a listener to each
 * switch and card. On every resume it reloads the notifications, call center and app blocking
 * settings from an activity-scoped OffenderViewModel. The notifications and call center listeners
 * disable their switch before a save. The set*SwitchEnabled methods detach a switch's listener
 * while it is disabled and reattach the same instance when it is enabled again. Observers on
 * isSaving, isEnabled, isVisible and error carry view model state back to the view.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.base.NavigationClickListener
import com.zaltevo.app.cccf.intro.IntroClickListener
import com.zaltevo.app.cccf.intro.verification.VerificationActionClickListener
import com.zaltevo.app.cccf.intro.verification.VerificationMiscClickListener
import com.zaltevo.app.cccf.main.WriterObserver as OffenderObserver
import com.zaltevo.app.cccf.main_flow.MainFlowFragment
import com.zaltevo.app.cccf.main_flow.details.ViewModelObserver
import com.zaltevo.app.cccf.main_flow.manage.add_number.LiveDataObserver as AddNumberObserver
import com.zaltevo.app.cccf.main_flow.reporting.CheckedChangeListener
import com.zaltevo.app.cccf.main_flow.reporting.ClickListener
import com.zaltevo.app.databinding.SettingsBindingBase
import com.eldevex.android.R
import kotlinx.coroutines.launch

class SettingsFragment : MainFlowFragment() {

    lateinit var binding: SettingsBindingBase
    lateinit var viewModel: OffenderViewModel
    /**
     * These listeners are kept in fields so the set*SwitchEnabled methods can reattach the exact
     * instances they detached.
     */
    val secondaryToggleListener = CheckedChangeListener(this, 1)
    val notificationsToggleListener = NotificationsToggleListener(this)
    /**
     * This code ties the overlay permission screen, opened by the call center listener, to
     * onActivityResult.
     */
    val overlayPermissionRequestCode = 1005
    val callCenterToggleListener = OverlayPermissionToggleListener(this)
    /**
     * This holds the view lifecycle owner that observers were last added for. The fragment can
     * outlive several views, so onResume compares it to spot a new one.
     */
    private var observedViewOwner: LifecycleOwner? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewModel is assigned only while an activity is attached, and every later member that
        // reads it relies on that.
        activity?.let {
            viewModel = ViewModelProvider(it, viewModelProviderFactory)
                .get(OffenderViewModel::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Whatever the result code, the switch is locked and the saved flag becomes whether
        // overlay permission is now held. A denial therefore stores false.
        if (requestCode == overlayPermissionRequestCode) {
            setCallCenterSwitchEnabled(false)
            // the default is to enable call center call blocking if permission is successfully granted
            viewModel.updateCallCenterSettings(Settings.canDrawOverlays(context))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<SettingsBindingBase>(
            inflater,
            R.layout.fragment_settings_combined,
            container,
            false
        )
        binding.apply {
            settingsShareImage.setOnClickListener(
                VerificationActionClickListener(this@SettingsFragment, 4)
            )

            blockNotificationsToggle.apply {
                setOnCheckedChangeListener(notificationsToggleListener)
                // mutate() gives this switch its own drawable state, so tinting it leaves other
                // ic_block drawables from the same resource unchanged.
                val blockIcon = ContextCompat.getDrawable(context, R.drawable.ic_block)
                    ?.mutate()
                    ?.apply {
                        val iconColor = ContextCompat.getColor(context, R.color.colorTextPrimary)
                        setTint(iconColor)
                        // SRC_ATOP paints the tint only over the icon's opaque pixels, so the icon
                        // keeps its shape.
                        setTintMode(PorterDuff.Mode.SRC_ATOP)
                    }
                setCompoundDrawablesWithIntrinsicBounds(blockIcon, null, null, null)
                // The listener is already attached here. If the inflated switch was checked, this
                // runs NotificationsToggleListener and saves false; if it was unchecked, nothing
                // fires.
                isChecked = false
            }

            callCenterToggle.setOnCheckedChangeListener(callCenterToggleListener)

            // version name and build number
            appVersionText.text = "5.5.1.2584"

            faqCard.setOnClickListener(
                NavigationClickListener(this@SettingsFragment, 3)
            )
            privacyPolicyCard.setOnClickListener(
                ActionClickListener(this@SettingsFragment, 5)
            )
            termsOfServiceCard.setOnClickListener(
                IntroClickListener(this@SettingsFragment, 5)
            )
            dontSellCard.setOnClickListener(
                ClickListener(this@SettingsFragment, 1)
            )
            legalCard.setOnClickListener(
                VerificationMiscClickListener(this@SettingsFragment, 3)
            )
            disableEldevexToggle.apply {
                setOnCheckedChangeListener(secondaryToggleListener)
                // As with the notifications switch, this fires the secondary listener only if the
                // switch was inflated as checked.
                isChecked = false
            }
            // registration may be null, and then the text is set to null and shows empty.
            deviceIdText.text = registration?.licenseKey
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The settings are read again on every resume; observers are added once per view.
        val firstResume = observedViewOwner !== viewLifecycleOwner
        observedViewOwner = viewLifecycleOwner
        // Observing again with the same owner and a new observer object would add a duplicate, so
        // observers are added only on the first resume.
        if (firstResume) observeErrors()
        viewModel.run {
            with(this) {
                observeSubscriberSettings()
            }

            if (firstResume) isSaving.observe(
                viewLifecycleOwner,
                ViewModelObserver(this@SettingsFragment, 3)
            )

            with(this@SettingsFragment) {
                // lifecycleScope runs on Main.immediate, so called from onResume the body runs at
                // once. It is tied to the fragment's lifecycle rather than the view's.
                lifecycleScope.launch {
                    // This call needs no firstResume guard because it replaces its own isVisible
                    // observer each time.
                    observeCallCenterSettings()
                }
            }

            with(this) {
                observeAppBlockingSettings()
            }

            if (firstResume) isEnabled.observe(
                viewLifecycleOwner,
                AddNumberObserver(this@SettingsFragment, 2)
            )
        }
    }

    /**
     * With the listener detached, isChecked can change while a save is pending without starting
     * another save.
     */
    fun setCallCenterSwitchEnabled(isEnabled: Boolean) {
        binding.callCenterToggle.apply {
            this@apply.isEnabled = isEnabled
            if (isEnabled) setOnCheckedChangeListener(callCenterToggleListener)
            else setOnCheckedChangeListener(null)
        }
    }

    fun setSecondarySwitchEnabled(isEnabled: Boolean) {
        binding.disableEldevexToggle.apply {
            this@apply.isEnabled = isEnabled
            if (isEnabled) setOnCheckedChangeListener(secondaryToggleListener)
            else setOnCheckedChangeListener(null)
        }
    }

    fun setNotificationsSwitchEnabled(isEnabled: Boolean) {
        binding.blockNotificationsToggle.apply {
            this@apply.isEnabled = isEnabled
            if (isEnabled) setOnCheckedChangeListener(notificationsToggleListener)
            else setOnCheckedChangeListener(null)
        }
    }

    fun observeErrors() {
        // LiveData delivers to this observer only while the view is at least started and drops it
        // when the view is destroyed.
        viewModel.error.observe(
            viewLifecycleOwner,
            OffenderObserver(this, 4)
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
