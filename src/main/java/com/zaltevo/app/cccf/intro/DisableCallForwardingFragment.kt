/*
 * Shows the screen that asks the user to turn call forwarding off. onCreate fills the inherited
 * dependencies from the intro activity's component and from static factories, and must run before
 * onCreateView, which reads analytics and deviceConfig. onCreateView inflates the layout, checks
 * four required child views in a fixed order, builds the binding, logs a page view and wires the
 * action button. A tap on the button starts ReturnToAppService and opens a confirm dialog.
 * Continue calls confirmCallForwarding and then navigateNext, while go back re-enables the button.
 */
package com.zaltevo.app.cccf.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.CallForwardingFragmentBinding
import cfintro.BaseCallForwardingFragment
import com.zaltevo.app.cccf.services.ReturnToAppService
import com.eldevex.android.R
import component.AppComponent
import controller.IntroController
import di.AnalyticsFactory
import di.CallScreenServiceFactory
import di.IntroControllerFactory
import di.PhoneDialerFactory
import logging.Logger
import views.ViewFinder

class DisableCallForwardingFragment : BaseCallForwardingFragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    lateinit var binding: CallForwardingFragmentBinding
    lateinit var controller: IntroController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects the concrete component class, and any other component type throws
        // ClassCastException before a field is set.
        val component = (requireIntroActivity().introActivityComponent as AppComponent.IntroActivityComponentImpl)
        viewModelFactory = component.`this$0`.viewModelFactoryProvider.get()
        callForwardingManager = component.`this$0`.callForwardingManager()
        callScreenService = CallScreenServiceFactory.provide()
        phoneDialer = PhoneDialerFactory.provide()
        userRepository = AppComponent.provideUserRepository(component.`this$0`)
        deviceConfig = component.`this$0`.deviceConfig
        analytics = AnalyticsFactory.provide()
        controller = IntroControllerFactory.provide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(
            R.layout.fragment_disable_call_forwarding,
            container, false
        )
        // Id of the required view currently being looked up, reported if it is missing
        var missingId = R.id.deactivate_btn
        val button = ViewFinder.findChildViewById<Button>(view, R.id.deactivate_btn)
        // Each lookup runs only if the one before it succeeded, so the first missing view in the
        // order button, description, instructions, title is the one reported below.
        if (button != null) {
            missingId = R.id.description
            val descriptionLayout = ViewFinder.findChildViewById<LinearLayout>(view, R.id.description)
            if (descriptionLayout != null) {
                missingId = R.id.instructions
                val instructionsCard = ViewFinder.findChildViewById<CardView>(view, R.id.instructions)
                if (instructionsCard != null) {
                    missingId = com.facebook.stetho.R.id.title
                    val titleView = ViewFinder.findChildViewById<TextView>(view, com.facebook.stetho.R.id.title)
                    if (titleView != null) {
                        // The cast throws if the layout's root is not a ConstraintLayout.
                        binding = CallForwardingFragmentBinding(
                            view as ConstraintLayout,
                            button,
                            descriptionLayout,
                            instructionsCard,
                            titleView,
                            0
                        )
                        analytics.logEvent("CF_deactivate_page_view", null, null)
                        Logger.debug("FireAnalytics user viewed CF deactivate page")
                        binding.run {
                            actionButton.setOnClickListener {
                                ReturnToAppService.start(context)
                                onActivationBtnListener()
                                // This runs after the dialog is requested and blocks further taps
                                // until the dialog's go-back action turns the button back on.
                                actionButton.isEnabled = false
                            }
                            // Outside release builds, a tap on the description runs the same
                            // confirm-and-advance steps as the dialog's continue action, with no
                            // dialog.
                            if (!deviceConfig.isRelease) {
                                description.setOnClickListener {
                                    confirmCallForwarding()
                                    navigateNext()
                                }
                            }
                            // Every freshly built view starts with the button enabled.
                            actionButton.isEnabled = true
                        }
                        return binding.root
                    }
                }
            }
        }
        // This line runs only after a failed lookup. For example, if the button and description
        // were found but the card was not, missingId is still R.id.instructions.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Shows the dialog only when alertDialogHost() returns a host, and nothing is shown otherwise.
     */
    override fun onActivationBtnListener() {
        ReturnToAppService.start(context)
        alertDialogHost()?.showAlertDialog(
            getString(R.string.call_forwarding_alert_title),
            getString(R.string.disable_call_forwarding_alert_message),
            getString(R.string.call_forwarding_alert_continue_btn),
            getString(R.string.call_forwarding_alert_goback_btn),
            {
                // Confirmation happens before navigation, in this order.
                confirmCallForwarding()
                navigateNext()
            },
            { binding.actionButton.isEnabled = true }
        )
    }
}
