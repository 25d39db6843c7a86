/*
 * Applies each ARGB value from ValueAnimator.ofArgb as the tab's text colour.
 */
package com.zaltevo.app.cccf.widget.tabs

import android.animation.ValueAnimator
import android.widget.TextView

class TabColorListener(private val tab: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        tab.setTextColor(animation.animatedValue as Int)
    }
}
