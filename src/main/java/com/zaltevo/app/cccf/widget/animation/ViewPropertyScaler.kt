/*
 * Runs a scale animation through the view's ViewPropertyAnimator after jumping straight to the
 * start scale, and shares three cubic easing curves.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

object ViewPropertyScaler {

    val DECELERATE_CURVE: Interpolator = PathInterpolator(0f, 0f, 0.2f, 1f)
    val ACCELERATE_CURVE: Interpolator = PathInterpolator(0.4f, 0f, 1f, 1f)
    val STANDARD_CURVE = PathInterpolator(0.4f, 0f, 0.2f, 1f)
    /**
     * Cancels any pending property animation on the view before setting up the new one. A duration
     * of -1 keeps the animator's current duration. Scales are Int, so only whole values such as 0
     * and 1 can be used, and withLayer draws through a hardware layer while the animation runs.
     */
    fun animateScale(target: View, fromScale: Int, toScale: Int, duration: Int, delay: Int, endListener: AnimatorListenerAdapter, interpolator: Interpolator) {
        target.scaleX = fromScale.toFloat()
        target.scaleY = fromScale.toFloat()

        val animator = target.animate()
        animator.cancel()
        animator.setInterpolator(interpolator)
        animator.scaleX(toScale.toFloat())
        animator.scaleY(toScale.toFloat())
        animator.setListener(endListener).withLayer()

        if (duration != -1) animator.duration = duration.toLong()
        animator.startDelay = delay.toLong()
        animator.start()
    }
}
