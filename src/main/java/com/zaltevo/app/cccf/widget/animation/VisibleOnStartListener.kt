/*
 * Makes the view VISIBLE as soon as an animation starts so it can be seen while it animates in;
 * the other callbacks do nothing.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.view.View

class VisibleOnStartListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {
        //No-op
    }

    override fun onAnimationCancel(animator: Animator) {
        //No-op
    }

    override fun onAnimationRepeat(animator: Animator) {
        //No-op
    }
}
