/*
 * Plays a voicemail greeting through a MediaPlayer and mirrors its position on a seek bar and on
 * elapsed and remaining time labels. Once playback starts, progressUpdater reposts itself every
 * second until stopPlayback removes it. stopPlayback also resets the labels, releases the
 * MediaPlayer and clears the play/pause button's click listener. As a lifecycle observer it pauses
 * on ON_PAUSE and stops on ON_DESTROY.
 */
package com.zaltevo.app.cccf.main_flow.voicemail.settings.collapsible_view.media

import android.media.MediaPlayer
import android.os.Handler
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import logging.AppLog

import timeformat.DurationFormatter

class VmGreetingPlayer(
    private val playPauseBtn: TextView,
    private val seekBar: SeekBar,
    private val seekBarCurrentText: TextView,
    private val seekBarRemainingText: TextView
) : LifecycleObserver {
    private val handler = Handler()
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Keeps rescheduling even while mediaPlayer is null; only stopPlayback ends the loop.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            mediaPlayer?.let {
                updateProgress(it.currentPosition, it.duration)
            }
            // Repeat around the loop again in 1 second
            handler.postDelayed(this, 1000)
        }
    }
    private val completionListener = MediaPlayer.OnCompletionListener {
        stopPlayback()
    }

    private fun pausePlayback() {
        AppLog.instance.debug("Pausing VM greeting")
        playPauseBtn.text = "Play"
        mediaPlayer?.pause()
    }

    private fun startPlayback() {
        AppLog.instance.debug("Playing VM greeting")
        playPauseBtn.text = "Pause"
        mediaPlayer?.start()
        seekBar.post(progressUpdater)
    }

    private fun updateProgress(pos: Int, duration: Int) {
        // The seek bar works in whole seconds: a pos of 4500 ms gives progress 4.
        seekBar.progress = pos / 1000
        seekBarCurrentText.text = DurationFormatter.formatMillis(pos)
        seekBarRemainingText.text = "-" + DurationFormatter.formatMillis(
            duration - pos
        )
    }

    fun stopPlayback() {
        AppLog.instance.debug("Stopping")
        playPauseBtn.text = "Play"
        updateProgress(0, 0)
        // The first run is posted through seekBar.post and later runs through handler, so both
        // queues are cleared.
        handler.removeCallbacks(progressUpdater)
        seekBar.removeCallbacks(progressUpdater)
        mediaPlayer?.apply {
            reset()
            release()
        }
        mediaPlayer = null
        playPauseBtn.setOnClickListener(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseMP() {
        AppLog.instance.debug("Life cycle event called : OnPause")
        pausePlayback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        AppLog.instance.debug("Life cycle event called : OnResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun shutDownMP() {
        AppLog.instance.debug("Life cycle event called : OnDestroy")
        stopPlayback()
    }
}
