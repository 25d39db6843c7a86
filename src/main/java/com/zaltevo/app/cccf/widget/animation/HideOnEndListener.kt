/*
 * Sets the view to INVISIBLE when an animation ends, so it is hidden but still takes its layout
 * space. Start, cancel and repeat do nothing.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.view.View

class HideOnEndListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        //No-op
    }

    override fun onAnimationEnd(animator: Animator) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animator: Animator) {
        //No-op
    }

    override fun onAnimationRepeat(animator: Animator) {
        //No-op
    }
}
