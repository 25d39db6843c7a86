/*
 * Shows a greeting recording's progress as a 30-second countdown on a seek bar and on elapsed and
 * remaining time labels. The RecordingTimer starts as soon as the recorder is constructed and
 * ticks each second. stopRecording runs when the timer finishes, when the owner calls it, or on
 * ON_PAUSE and ON_DESTROY; it resets the display, notifies recordingListener and cancels the
 * timer. onInfo forwards a MediaRecorder's max-duration notice to the same listener.
 */
package com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view.media

import android.media.MediaRecorder
import android.os.CountDownTimer
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import logging.AppLog

import recording.RecordingListener

import timeformat.DurationFormatter

class VmGreetingRecorder(
    private val recordStopBtn: TextView,
    private val seekBar: SeekBar,
    private val seekBarCurrentText: TextView,
    private val seekBarRemainingText: TextView
) : LifecycleObserver, MediaRecorder.OnInfoListener {
    private var recordingListener: RecordingListener? = null
    /**
     * Countdown length in milliseconds; also the total used to compute the remaining-time label.
     */
    private val maxDurationMs = 30_000

    private inner class RecordingTimer(millisInFuture: Long) : CountDownTimer(
        millisInFuture,
        1_000
    ) {
        override fun onTick(millisUntil: Long) {
            // Converts time left into time elapsed: a millisUntil of 27000 gives (27000 - 30000) *
            // -1 = 3000, so progress is 3 and the remaining label shows 27000 ms.
            val progress: Int = (millisUntil - maxDurationMs).toInt() * -1
            updateProgress(progress, maxDurationMs)
        }

        override fun onFinish() {
            stopRecording()
        }
    }

    /**
     * One timer per recorder, created and started at construction; stopRecording cancels it.
     */
    private val timer = RecordingTimer(maxDurationMs.toLong()).apply { start() }

    private fun updateProgress(pos: Int, duration: Int) {
        seekBar.progress = pos / 1000
        seekBarCurrentText.text = DurationFormatter.formatMillis(pos)
        seekBarRemainingText.text = "-" + DurationFormatter.formatMillis(
            duration - pos
        )
    }

    fun stopRecording() {
        AppLog.instance.debug("Stopping")
        recordStopBtn.text = "Record"
        updateProgress(0, 0)
        // The listener is notified before it is cleared, so a second stopRecording (for example
        // ON_DESTROY after ON_PAUSE) resets the display and cancels the timer again without a
        // second notification.
        recordingListener?.onRecordingStopped()
        timer.cancel()
        recordingListener = null
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            AppLog.instance.info("Recording Maximum Duration Reached")
            recordingListener?.onMaxDurationReached()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseMP() {
        AppLog.instance.debug("Life cycle event called : OnPause")
        stopRecording()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        AppLog.instance.debug("Life cycle event called : OnResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun shutDownMP() {
        AppLog.instance.debug("Life cycle event called : OnDestroy")
        stopRecording()
    }
}
