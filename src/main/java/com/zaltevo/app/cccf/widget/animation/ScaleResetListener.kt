/*
 * Shows the view when an animation starts, and if the animation is cancelled it snaps both scales
 * back to 1 so the view is not left partly scaled.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ScaleResetListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.scaleX = 1f
        view.scaleY = 1f
    }

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
