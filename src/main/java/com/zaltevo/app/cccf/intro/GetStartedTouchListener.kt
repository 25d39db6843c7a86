/*
 * Shakes the check box's background image by rotation whenever a touch arrives while the box is
 * unchecked. It plays three rotation animators in sequence and attaches a ColorAnimationStarter
 * listener to the set, and the touch itself is never consumed.
 */
package com.zaltevo.app.cccf.intro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import com.zaltevo.app.cccf.widget.ColorAnimationStarter
import com.zaltevo.app.databinding.WaggleSignInBinding
import com.zaltevo.logr.Logger2

class GetStartedTouchListener(private val binding: WaggleSignInBinding) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Logger2.debug("Get started button touched")
        // This runs for every touch event, down, move and up alike, so one gesture can start
        // several shakes.
        if (!binding.checkBox.isChecked) {
            val background = binding.checkBox.backgroundImage
            val duration = 150L
            val degrees = 30
            val negDegrees = -30

            val animation30deg =
                ObjectAnimator.ofFloat(
                    background,
                    "rotation",
                    background.rotation,
                    degrees.toFloat()
                )
            animation30deg.duration = duration / 2

            val animationleft30deg = ObjectAnimator.ofFloat(
                background,
                "rotation",
                degrees.toFloat(),
                negDegrees.toFloat()
            )
            // Four repeats in REVERSE mode give five 150 ms swings between 30 and -30 degrees, so
            // with the two 75 ms legs the whole set lasts 900 ms.
            animationleft30deg.repeatCount = 4
            animationleft30deg.repeatMode = ValueAnimator.REVERSE
            animationleft30deg.duration = duration

            val animationReset =
                ObjectAnimator.ofFloat(background, "rotation", background.rotation, 0f)
            animationReset.duration = duration / 2

            val cadence = AnimatorSet()
            cadence.playSequentially(animation30deg, animationleft30deg, animationReset)
            cadence.addListener(ColorAnimationStarter(binding.checkBox))
            cadence.start()
        }
        return false
    }
}
