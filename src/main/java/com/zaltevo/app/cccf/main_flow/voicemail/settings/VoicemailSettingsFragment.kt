/*
 * Shows the voicemail settings screen: onCreateView binds the layout by hand and throws if a
 * required view is absent, then wires the back, save, voice-to-text and greeting views to the view
 * model. onViewCreated gets the activity-scoped VoicemailSettingsViewModel and starts its
 * observers in the view's lifecycle scope. The greeting listener keeps the chosen greeting for
 * Save and asks for RECORD_AUDIO before recording can begin. Order matters: binding is set in
 * onCreateView and vmSettingsViewModel in onViewCreated, and the lifecycle callbacks and click
 * handlers read both after that.
 */
package com.zaltevo.app.cccf.main_flow.voicemail.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import base.BaseFragment

import com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view.VoicemailGreetingView
import com.zaltevo.cccf_models.domain.model.voicemail.VoicemailGreetingInfo
import com.google.android.material.switchmaterial.SwitchMaterial
import com.eldevex.android.R

import databinding.FragmentVoicemailSettingsBinding

import kotlinx.coroutines.launch

import logging.Logger

import screens.Screen

import voicemailsettings.VoicemailSettingsViewModel

/** Acts as the controller to inflate fragment_voicemail_settings.xml view. */
class VoicemailSettingsFragment : BaseFragment() {

    /**
     * Assigned only when every view lookup in onCreateView succeeds; onPause, onDestroyView, the
     * permission result and the greeting listener all read it.
     */
    private lateinit var binding: FragmentVoicemailSettingsBinding

    /**
     * Matched in onRequestPermissionsResult to recognise the RECORD_AUDIO request made in
     * onRecordingDismissed.
     */
    private val permissionRequestCode = 2002
    /**
     * Set in onViewCreated only when activity is non-null; click handlers and onDestroy read it,
     * so reaching them first throws UninitializedPropertyAccessException.
     */
    private lateinit var vmSettingsViewModel: VoicemailSettingsViewModel
    /**
     * Stays null until onGreetingSelected runs, so pressing Save before any selection passes null
     * to saveCustomGreeting.
     */
    private var greetingInfo: VoicemailGreetingInfo? = null

    /**
     * viewModelScope is cancelled only when the view model is cleared, so a save in progress is
     * not cancelled when this fragment's view is destroyed.
     */
    private val saveClickListener = View.OnClickListener {
        vmSettingsViewModel.run {
            viewModelScope.launch {
                saveCustomGreeting(greetingInfo)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(
            R.layout.fragment_voicemail_settings, group, false
        )

        // Binds the layout; the first missing child view ends in an exception below
        var missingId = R.id.back_btn
        // missingId moves to the next id before each lookup, so the error names the first absent
        // view; if saveBtn is missing, missingId is R.id.saveBtn when the loop of checks falls
        // through.
        val backBtn = ViewBindings.findChildViewById<TextView>(rootView, R.id.back_btn)
        if (backBtn != null) {
            missingId = R.id.saveBtn
            val saveBtn = ViewBindings.findChildViewById<Button>(rootView, R.id.saveBtn)
            if (saveBtn != null) {
                missingId = R.id.vm_greeting
                val vmGreeting = ViewBindings.findChildViewById<VoicemailGreetingView>(rootView, R.id.vm_greeting)
                if (vmGreeting != null) {
                    missingId = R.id.vm_voice_to_text_toggle
                    val vmVoiceToTextToggle = ViewBindings.findChildViewById<SwitchMaterial>(rootView, R.id.vm_voice_to_text_toggle)
                    if (vmVoiceToTextToggle != null) {
                        missingId = R.id.vm_voice_to_text_toggle_desc
                        val vmVoiceToTextDesc = ViewBindings.findChildViewById<TextView>(rootView, R.id.vm_voice_to_text_toggle_desc)
                        if (vmVoiceToTextDesc != null) {
                            // The root is cast to LinearLayout, so a layout with any other root
                            // type fails here with ClassCastException.
                            binding = FragmentVoicemailSettingsBinding(
                                rootView as LinearLayout,
                                backBtn,
                                saveBtn,
                                vmGreeting,
                                vmVoiceToTextToggle,
                                vmVoiceToTextDesc,
                            )

                            backBtn.setOnClickListener {
                                activity?.finish()
                            }
                            // Only clicks report the new state; clearing the checked-change
                            // listener means setting isChecked from code sends nothing to the view
                            // model.
                            vmVoiceToTextToggle.run {
                                setOnClickListener { vmSettingsViewModel.onVoiceToTextToggle(isChecked) }
                                setOnCheckedChangeListener(null)
                            }

                            saveBtn.setOnClickListener(saveClickListener)

                            // greetingListener is declared further down but is initialised during
                            // construction, before onCreateView can run, so it is non-null here.
                            vmGreeting.setOnVmGreetingListener(greetingListener)


                            return binding.root
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable name for the exception message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes the registration made in onViewCreated; this runs in onDestroy, not
        // onDestroyView.
        vmSettingsViewModel.attachedScreens.remove(Screen.FRAGMENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping in onDestroyView ensures no playback or recording keeps running against views
        // that are being torn down.
        with(binding.vmGreeting) {
            stopPlaybackAndRecording()
        }
    }

    override fun onPause() {
        super.onPause()
        // Recording is ended and the recorder reference dropped, so a later recording needs a new
        // recorder; the player is only paused.
        with(binding.vmGreeting) {
            player?.pauseMP()

            isRecording = false
            recorder?.stopRecording()
            recorder = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            permissionRequestCode -> {
                // Starts false so an empty grantResults, as delivered when the request is
                // interrupted, counts as a denial; one non-granted entry, as in [GRANTED, DENIED],
                // also leaves it false.
                var allPermissionsGreen = false
                if (grantResults.isNotEmpty()) {
                    allPermissionsGreen = true
                    for (result in grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGreen = false
                            break
                        }
                    }
                }
                if (allPermissionsGreen) {
                    Logger.debug("Permissions ALLOWED by user")
                    binding.vmGreeting.onRecordPressed()
                } else {
                    Logger.run {
                        debug("Permissions Denied by user")
                        info("At least one permission was denied")
                    }
                    // After a denial, a false rationale result usually means the user chose not to
                    // be asked again, so only the settings screen can grant it; otherwise a
                    // snackbar asks again.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        baseActivity()?.launchSettings()
                    } else {
                        baseActivity()?.showSimpleErrorSnackbar("Please allow permission to continue")
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Using the activity as owner shares one view model with the activity and keeps it
            // alive past this fragment's view.
            vmSettingsViewModel = ViewModelProvider(
                this,
                viewModelProviderFactory()
            ).get(VoicemailSettingsViewModel::class.java)

            viewLifecycleOwner.lifecycleScope.run {
                i { vmSettingsViewModel.observeGreetings() }
                i { vmSettingsViewModel.observeVoiceToText(binding) }
                i { vmSettingsViewModel.observeSettings() }
            }

            // Each observer gets its own coroutine, so one that suspends indefinitely does not
            // hold back the others; all are cancelled when the view lifecycle ends.
            viewLifecycleOwner.lifecycleScope.launch {
                vmSettingsViewModel.loadGreetings()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                vmSettingsViewModel.observeGreetingState()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                vmSettingsViewModel.observeErrors()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                vmSettingsViewModel.observeSaved()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                vmSettingsViewModel.observeLoading()
            }
            // Removed again in onDestroy.
            vmSettingsViewModel.attachedScreens.add(Screen.FRAGMENT)
        }
    }

    private val greetingListener = object : VoicemailGreetingView.VmGreetingListener {
        override fun onGreetingSelected(
            isSelectedGreetingCurrent: Boolean,
            info: VoicemailGreetingInfo?,
        ) {
            greetingInfo = info
            // Save is enabled only when the selection differs from the greeting already in use.
            binding.saveBtn.isEnabled = !isSelectedGreetingCurrent
        }

        // Custom greeting changes are saved at once, without waiting for Save.
        override fun onCustomGreetingChanged(info: VoicemailGreetingInfo) {
            vmSettingsViewModel.run {
                viewModelScope.launch {
                    saveCustomGreeting(info)
                }
            }
        }

        // onConfirmed runs only from the dialog's positive callback, so declining leaves the
        // action undone.
        override fun confirmThenRun(onConfirmed: () -> Unit) {
            baseActivity()?.showAlertDialog(
                getString(R.string.greeting_override_title),
                getString(R.string.greeting_override_body),
                getString(R.string.yes),
                getString(R.string.no),
                { onConfirmed() },
            )
        }

        override fun onRecordingReset() {
            vmSettingsViewModel.run {
                viewModelScope.launch {
                    resetRecording()
                }
            }
        }

        // Recording starts at once when RECORD_AUDIO is granted; otherwise the permission is
        // requested and recording starts from onRequestPermissionsResult.
        override fun onRecordingDismissed() {
            with(this@VoicemailSettingsFragment) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.RECORD_AUDIO,
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Logger.run {
                        debug("Device is >= M and at least one of the permissions is not granted")

                        val shouldShowPermission = shouldShowRequestPermissionRationale(
                            Manifest.permission.RECORD_AUDIO,
                        )

                        // Logs the inverse of the rationale flag as the guess that "never ask
                        // again" was checked.
                        debug("User checked ${!shouldShowPermission} \"never ask again\" for Permission ${Manifest.permission.RECORD_AUDIO}")

                        debug("Requesting permission, dialog must pop up now")
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                            ),
                            permissionRequestCode
                        )
                    }
                } else {
                    Logger.debug("Permissions are either allowed already or the device is < M")
                    binding.vmGreeting.onRecordPressed()
                }
            }
        }
    }

    private companion object {
        private const val defaultIndex = 0
    }
}
