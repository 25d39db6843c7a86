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
     * Scales are whole numbers, for example 0 to 1. A duration of -1 keeps the animator's default
     * duration.
     */
    fun animateScale(view: View, scaleFrom: Int, scaleTo: Int, duration: Int, startDelay: Int, listener: AnimatorListenerAdapter, interpolator: Interpolator) {
        view.scaleX = scaleFrom.toFloat()
        view.scaleY = scaleFrom.toFloat()

        val animator = view.animate()
        // Stops any running property animation on this view first, so its targets and listener do
        // not carry over.
        animator.cancel()
        animator.setInterpolator(interpolator)
        animator.scaleX(scaleTo.toFloat())
        animator.scaleY(scaleTo.toFloat())
        // withLayer draws the view through a hardware layer only while the animation runs.
        animator.setListener(listener).withLayer()

        if (duration != -1) animator.duration = duration.toLong()
        animator.startDelay = startDelay.toLong()
        animator.start()
    }
}
