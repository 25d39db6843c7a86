/*
 * Compound view offering two greeting choices, a default section and a custom section, each an
 * inflated item binding with a radio button, title and collapsible panel. Clicks on titles, radios
 * and panel buttons go through the click-listener fields. These stop any active VmGreetingRecorder
 * or VmGreetingPlayer, change which panel is expanded and report to the VmGreetingListener, often
 * only inside its confirmThenRun callback. Shared state is the saved, temporary and selected
 * greetings plus the two collapse flags. The host supplies that state through
 * setOnVmGreetingListener, setTempCustomGreeting and the selectedGreetingId and
 * savedCustomGreeting properties.
 */
package com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible

import com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view.media.VmGreetingPlayer
import com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view.media.VmGreetingRecorder
import com.zaltevo.cccf_models.domain.model.voicemail.VoicemailGreetingInfo
import com.eldevex.android.R

import databinding.VoicemailGreetingItemBinding
import databinding.WidgetVoicemailGreetingBinding

import viewutil.ViewLookup

class VoicemailGreetingView : LinearLayout {

    private var recorder: VmGreetingRecorder? = null
    private var player: VmGreetingPlayer? = null
    /**
     * Unsaved custom greeting from the host; when non-null with a non-blank greetingId it enables
     * the custom remove button and makes a new recording ask for confirmation first.
     */
    private var tempCustomGreeting: VoicemailGreetingInfo? = null

    @VisibleForTesting
    var savedCustomGreeting: VoicemailGreetingInfo? = null

    @VisibleForTesting
    var selectedGreeting: VoicemailGreetingInfo? = null

    @VisibleForTesting
    var selectedGreetingId: String = ""

    @VisibleForTesting
    var listener: VmGreetingListener? = null

    /**
     * True while the matching collapsible panel is GONE; toggleCollapsible keeps each flag in step
     * with that panel's visibility.
     */
    private var customCollapsed = true
    private var defaultCollapsed = true
    private var isRecording = false

    @VisibleForTesting
    lateinit var defaultBinding: VoicemailGreetingItemBinding
    private lateinit var customBinding: VoicemailGreetingItemBinding
    private lateinit var binding: WidgetVoicemailGreetingBinding

    /**
     * Custom section title and radio: with no temporary greeting, expanding and the change
     * notification wait for confirmThenRun, and the notification is skipped when selectedGreeting
     * is null; otherwise the section expands at once.
     */
    private val customSelectListener = OnClickListener {
        stopPlaybackAndRecording()

        if (tempCustomGreeting == null) {
            listener?.confirmThenRun {
                toggleCollapsible(false)
                selectedGreeting?.let { listener?.onCustomGreetingChanged(it) }
            }
        } else {
            toggleCollapsible(false)
        }
    }
    private val defaultSelectListener = OnClickListener {
        stopPlaybackAndRecording()
        toggleCollapsible(true)
    }
    private val customRecordStopListener = OnClickListener {
        onRecordPressed()
    }
    /**
     * Bound to the custom section's play/pause button. After confirmation it discards the
     * temporary greeting and falls back to the saved one, and updateRecordButtonState then
     * disables this same button because tempCustomGreeting is now null.
     */
    private val customRemoveListener = OnClickListener {
        listener?.confirmThenRun {
            tempCustomGreeting = null
            selectedGreeting = savedCustomGreeting
            listener?.onRecordingDismissed()
            updateRecordButtonState()
        }
    }
    /**
     * Bound to the default section's play/pause button. startRecording comes last because
     * defaultSelectListener calls stopPlaybackAndRecording, which would stop and discard a
     * recorder created earlier.
     */
    private val defaultRecordListener = OnClickListener {
        listener?.confirmThenRun {
            player?.stopPlayback()
            customBinding.root.findFocus()?.clearFocus()
            toggleCollapsible(true)
            defaultBinding.greetingRadioBtn.isChecked = true
            customBinding.greetingRadioBtn.isChecked = false
            selectedGreeting = savedCustomGreeting
            listener?.onGreetingSelected(false, selectedGreeting)
            defaultSelectListener.onClick(it)
            listener?.onRecordingDismissed()
            startRecording()
        }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        setup(context)
    }

    private fun setup(context: Context) {
        val inflater = LayoutInflater.from(context)

        // Inflate the collapsible view into this view
        inflater.inflate(R.layout.widget_voicemail_greeting, this, false).also {
            this.addView(it)

            // Bind custom and default greeting section layout views
            val customGreetingView = ViewLookup.findChildViewById(it, R.id.custom_greeting)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + it.resources.getResourceName(R.id.custom_greeting)
                )
            val customGreeting = VoicemailGreetingItemBinding.bind(customGreetingView)
            val defaultGreetingView = ViewLookup.findChildViewById(it, R.id.default_greeting)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + it.resources.getResourceName(R.id.default_greeting)
                )
            val defaultGreeting = VoicemailGreetingItemBinding.bind(defaultGreetingView)
            binding = WidgetVoicemailGreetingBinding(it as LinearLayoutCompat, customGreeting, defaultGreeting)
            defaultBinding = binding.defaultGreeting
            customBinding = binding.customGreeting

            defaultBinding.apply {
                greetingTitle.text = context.getString(R.string.privacy_star_text)
                // The default section uses its play/pause button to start a custom recording and
                // hides its own record/stop button.
                greetingPlayPauseBtn.setOnClickListener(defaultRecordListener)
                greetingRecordStopBtn.isVisible = false
                greetingCollapsible.isVisible = false
                greetingTitle.setOnClickListener(defaultSelectListener)
                greetingRadioBtn.setOnClickListener(defaultSelectListener)
            }

            customBinding.apply {
                greetingTitle.text =
                    root.context.getString(R.string.custom_greeting_text)
                greetingPlayPauseBtn.setOnClickListener(customRemoveListener)
                greetingRecordStopBtn.setOnClickListener(customRecordStopListener)
                greetingTitle.setOnClickListener(customSelectListener)
                greetingRadioBtn.setOnClickListener(customSelectListener)
                greetingCollapsible.isVisible = false
            }
            setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Because selectedGreetingId is non-null, a null selectedGreeting always yields false.
     */
    private fun isSelectedGreetingCurrent(): Boolean {
        return selectedGreetingId == selectedGreeting?.greetingId
    }

    /**
     * Constructing VmGreetingRecorder starts its countdown timer at once, so creating it is what
     * starts the recording display; any previous recorder reference is overwritten here, not
     * stopped.
     */
    private fun startRecording() {
        listener?.onRecordingReset()

        with(customBinding) {
            recorder =
                VmGreetingRecorder(
                    greetingRecordStopBtn,
                    greetingSeekBar,
                    greetingSeekBarCurrentTimeLabel,
                    greetingSeekBarRemainingTimeLabel
                )
        }
    }

    fun updateRadioSelection() {
        if (selectedGreetingId == savedCustomGreeting?.greetingId) {
            defaultBinding.greetingRadioBtn.isChecked = true
            customBinding.greetingRadioBtn.isChecked = false
            selectedGreeting = savedCustomGreeting
        } else {
            customBinding.greetingRadioBtn.isChecked = true
            defaultBinding.greetingRadioBtn.isChecked = false
            selectedGreeting = tempCustomGreeting
        }
        // Evaluated after selectedGreeting is reassigned, so isCurrent reflects the newly chosen
        // greeting.
        listener?.onGreetingSelected(isSelectedGreetingCurrent(), selectedGreeting)
    }

    @VisibleForTesting
    fun onRecordPressed() {
        if (!isRecording) {
            stopPlaybackAndRecording()

            // Confirmation is asked only when a temporary greeting with a non-blank id exists;
            // playback and recording are already stopped before the prompt appears.
            val shouldConfirm = tempCustomGreeting?.greetingId?.isNotBlank() == true
            if (shouldConfirm) {
                listener?.confirmThenRun {
                    startRecording()
                }
            } else {
                startRecording()
            }
        } else {
            stopPlaybackAndRecording()
        }
    }

    @VisibleForTesting
    fun stopPlaybackAndRecording() {
        isRecording = false

        recorder?.stopRecording()
        recorder = null
        player?.stopPlayback()
        player = null

        // Listeners are reattached because VmGreetingPlayer.stopPlayback clears the click listener
        // of the button it was given.
        defaultBinding.greetingPlayPauseBtn.setOnClickListener(defaultRecordListener)
        customBinding.greetingPlayPauseBtn.setOnClickListener(customRemoveListener)
        customBinding.greetingRecordStopBtn.setOnClickListener(customRecordStopListener)

        updateRecordButtonState()
    }

    @VisibleForTesting
    fun toggleCollapsible(defaultSelected: Boolean) {
        if (defaultSelected) {
            defaultBinding.greetingRadioBtn.isChecked = true

            if (defaultCollapsed) {
                defaultBinding.greetingCollapsible.visibility = VISIBLE
                defaultCollapsed = false
                customBinding.greetingRadioBtn.isChecked = false
                if (!customCollapsed) {
                    customBinding.greetingCollapsible.visibility = GONE
                    customCollapsed = true
                }
            } else {
                defaultBinding.greetingCollapsible.visibility = GONE
                defaultCollapsed = true
                customBinding.greetingRadioBtn.isChecked = false
                if (!customCollapsed) {
                    customBinding.greetingCollapsible.visibility = GONE
                    customCollapsed = true
                }
            }
        } else {
            customBinding.greetingRadioBtn.isChecked = true
            if (customCollapsed) {
                customBinding.greetingCollapsible.visibility = VISIBLE
                customCollapsed = false
                defaultBinding.greetingRadioBtn.isChecked = false
                if (!defaultCollapsed) {
                    defaultBinding.greetingCollapsible.visibility = GONE
                    defaultCollapsed = true
                }
            } else {
                customBinding.greetingCollapsible.visibility = GONE
                customCollapsed = true
                defaultBinding.greetingRadioBtn.isChecked = false
                if (!defaultCollapsed) {
                    defaultBinding.greetingCollapsible.visibility = GONE
                    defaultCollapsed = true
                }
            }
        }
    }

    /**
     * For example, a temporary greeting with greetingId "", or no temporary greeting at all,
     * leaves the custom play/pause (remove) button disabled.
     */
    fun updateRecordButtonState() {
        if (tempCustomGreeting?.greetingId?.isNotBlank() == true) {
            customBinding.greetingPlayPauseBtn.isEnabled = true
        } else {
            customBinding.greetingPlayPauseBtn.isEnabled = false
        }
    }

    interface VmGreetingListener {
        fun onCustomGreetingChanged(greeting: VoicemailGreetingInfo?)
        fun onGreetingSelected(isCurrent: Boolean, newSelection: VoicemailGreetingInfo?)
        fun onRecordingReset()
        fun onRecordingDismissed()
        fun confirmThenRun(confirmedAction: () -> Unit)
    }

    fun setOnVmGreetingListener(listener: VmGreetingListener) {
        this.listener = listener
    }

    /**
     * Makes the given greeting both temporary and selected; isCurrent is true only when its id
     * equals selectedGreetingId.
     */
    fun setTempCustomGreeting(voicemailGreetingInfo: VoicemailGreetingInfo) {
        tempCustomGreeting = voicemailGreetingInfo
        selectedGreeting = voicemailGreetingInfo
        listener?.onGreetingSelected(selectedGreetingId == voicemailGreetingInfo.greetingId, selectedGreeting)
        updateRecordButtonState()
    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
