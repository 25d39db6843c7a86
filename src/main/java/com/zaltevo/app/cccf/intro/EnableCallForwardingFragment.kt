/*
 * Shows the screen that asks the user to turn call forwarding on. onCreate fills the inherited
 * dependencies that onCreateView and onViewCreated later read. onCreateView builds and checks the
 * view in the same way as the disable screen, but with its own layout, event name and button id.
 * onViewCreated skips the step through navigateNext when call screening is unavailable or
 * onboarding is already complete. Otherwise, an activity intent that carries a request_from extra
 * opens the confirm dialog at once, with no tap. Confirming calls confirmCallForwarding and then
 * navigateNext, and going back re-enables the action button.
 */
package com.zaltevo.app.cccf.intro

import android.app.Activity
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

class EnableCallForwardingFragment : BaseCallForwardingFragment() {

    lateinit var controller: IntroController
    lateinit var binding: CallForwardingFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects the concrete component class, and any other type throws
        // ClassCastException here.
        val component = (requireIntroActivity().introActivityComponent as AppComponent.IntroActivityComponentImpl)
        viewModelFactory = component.`this$0`.viewModelFactoryProvider.get()
        callForwardingManager = component.`this$0`.callForwardingManager()
        callScreenService = CallScreenServiceFactory.provide()
        phoneDialer = PhoneDialerFactory.provide()
        userRepository = AppComponent.provideUserRepository(component.`this$0`)
        deviceConfig = component.`this$0`.deviceConfig
        analytics = AnalyticsFactory.provide()
        // All of these must be set here because the view callbacks that follow read analytics,
        // deviceConfig, callScreenService and userRepository.
        controller = IntroControllerFactory.provide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(
            R.layout.fragment_enable_call_forwarding,
            container,
            false
        )

        // Id of the required view currently being looked up, reported if it is missing
        var missingId = R.id.activate_btn
        val button = ViewFinder.findChildViewById<Button>(view, R.id.activate_btn)
        // Lookups are nested, so only the first missing view in the order button, description,
        // instructions, title is reported.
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
                        // The root must be a ConstraintLayout or the cast throws. The last
                        // argument is 1 here and 0 on the disable screen.
                        this.binding = CallForwardingFragmentBinding(
                            view as ConstraintLayout,
                            button,
                            descriptionLayout,
                            instructionsCard,
                            titleView,
                            1
                        )
                        analytics.logEvent("CF_page_view", null, null)
                        Logger.debug("FireAnalytics user viewed CF setup page")
                        // The local refers to the same binding object as the field and is the one
                        // the click lambda captures.
                        val binding = this.binding
                        binding.actionButton.setOnClickListener {
                            ReturnToAppService.start(context)
                            onActivationBtnListener()
                            // The button stays disabled until the dialog's go-back action turns it
                            // on again.
                            binding.actionButton.isEnabled = false
                        }

                        // Debug shortcut that lets a tap on the description confirm and advance
                        // without the dialog.
                        if (!deviceConfig.isRelease) {
                            binding.description.setOnClickListener {
                                confirmCallForwarding()
                                navigateNext()
                            }
                        }
                        // Every fresh view starts with the button enabled.
                        binding.actionButton.isEnabled = true
                        return this.binding.root
                    }
                }
            }
        }
        // Reached only when a lookup failed. For example, if the title alone is missing, missingId
        // holds the title id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Skips this step when call screening is unavailable or onboarding is already complete.
        // When skipped, the request_from check below does not run.
        val skip = !callScreenService.isAvailable() || userRepository.onboardingCompleted
        // navigateNext runs before super.onViewCreated, so the base class setup still runs on a
        // skipped step.
        if (skip) navigateNext()
        super.onViewCreated(view, savedInstanceState)
        if (skip) return
        val activity: Activity? = activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null) {
                intent.extras
                // Only the key's presence counts, and its value is never read.
                if (intent.hasExtra("request_from")) {
                    onActivationBtnListener()
                }
            }
        }
    }

    /**
     * Restarts ReturnToAppService and asks for confirmation. Nothing is shown if alertDialogHost()
     * returns null.
     */
    override fun onActivationBtnListener() {
        ReturnToAppService.start(context)
        alertDialogHost()?.showAlertDialog(
            getString(R.string.call_forwarding_alert_title),
            getString(R.string.call_forwarding_alert_message),
            getString(R.string.call_forwarding_alert_continue_btn),
            getString(R.string.call_forwarding_alert_goback_btn),
            {
                // Confirmation comes before navigation.
                confirmCallForwarding()
                navigateNext()
            },
            { binding.actionButton.isEnabled = true }
        )
    }

    companion object {

        const val INITIAL_VALUE = 0
    }
}
