/*
 * Makes the view visible when an animation starts and restores full opacity if it is cancelled, so
 * the view is never left partly transparent.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AlphaResetOnCancelListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
    }

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        //No-op
    }
}
