/*
 * Removes the view from layout when an animation ends, and on cancel it also sets both scales to 0
 * so the view stays collapsed.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideAndScaleOutListener(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        view.visibility = View.GONE
        view.scaleX = 0f
        view.scaleY = 0f
    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
