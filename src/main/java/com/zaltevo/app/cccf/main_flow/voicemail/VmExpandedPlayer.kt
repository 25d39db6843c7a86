package com.zaltevo.app.cccf.main_flow.voicemail

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import audio.AudioHelper
import audio.DefaultAudioHelper

import com.eldevex.android.R

import logging.Logger

import sdk.Sdk

import timeformat.formatMillis

internal class VmExpandedPlayer(
    private val playPauseButton: AppCompatImageView,
    private val seekBar: SeekBar,
    private val currentTimeText: TextView,
    private val remainingTimeText: TextView,
) : LifecycleObserver {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Construction throws IllegalStateException when Sdk.config is null, so the SDK must be
     * initialized before this player is created.
     */
    private val audioHelper: AudioHelper = run {
        check(Sdk.config != null) {
            "CPSDK-PS not initialized, call initialize function with required parameters"
        }
        DefaultAudioHelper()
    }

    init {
        (seekBar.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode
    }

    /**
     * Runs when the clip reaches its end; stopPlayback releases the player and sets it to null, so
     * playback cannot resume afterwards.
     */
    private val completionListener =
        MediaPlayer.OnCompletionListener {
            Logger.info("Player Completion status: $it, hence stopping MP and UI")
            stopPlayback()
        }

    /**
     * Handler for the [progressRunnable] that updates the UI with progress to play.
     */
    private val handler = Handler()

    /**
     * Updates the progress of MediaPlayer to the UI
     *
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            mediaPlayer?.run { updateProgress(currentPosition, duration) }
            // Reposts itself every 1000 ms whether or not a player is set; the loop only ends when
            // stopPlayback removes it from handler.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Pauses the media and changes the Play pause button from Pause icon
     * to Play icon.
     *
     */
    private fun pausePlayback() {
        Logger.info("Pausing VM")
        playPauseButton.setImageResource(R.drawable.ic_play)
        mediaPlayer?.pause()
    }

    /**
     * Plays the media and changes the playPause button from Play image to pause
     * image.
     *
     */
    internal fun startPlayback() {
        Logger.info("Playing VM")
        playPauseButton.setImageResource(R.drawable.ic_pause)
        mediaPlayer?.start()
        seekBar.post(progressRunnable)
    }

    /**
     * Updates the playback progress of seekbar
     *
     * @param currentPosition current play position in ms
     * @param duration duration of file being played in ms
     */
    private fun updateProgress(currentPosition: Int, duration: Int) {
        // Progress is in whole seconds, truncated: 65,500 ms gives 65.
        seekBar.progress = currentPosition / 1000
        currentTimeText.text = formatMillis(currentPosition)

        // Example: duration 90,000 ms at position 30,000 ms shows "-" plus formatMillis(60000).
        remainingTimeText.text = "-" + formatMillis(duration - currentPosition)
    }

    /**
     * stops the media and handler is removed
     */
    internal fun stopPlayback() {
        Logger.info("Stopping")
        playPauseButton.setImageResource(R.drawable.ic_play)
        // Resets the seek bar and both labels to zero before the player is released.
        updateProgress(0, 0)
        // Calling this again once the player is null only resets the UI.
        handler.removeCallbacks(progressRunnable)
        seekBar.removeCallbacks(progressRunnable)
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        // After a stop the button has no click action until a new listener is set.
        playPauseButton.setOnClickListener(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Logger.info("Life cycle event called : OnResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseMP() {
        Logger.info("Life cycle event called : OnPause")
        // Pauses but keeps the player, unlike ON_DESTROY, which releases it.
        pausePlayback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun shutDownMP() {
        Logger.info("Life cycle event called : OnDestroy")
        stopPlayback()
    }
}
