/*
 * Slides the tab indicator on each animation frame by writing the animated Int into the shared
 * params' start margin, then reassigning those params.
 */
package com.zaltevo.app.cccf.widget.tabs

import android.animation.ValueAnimator

class IndicatorMarginListener(private val tabView: BogusTabView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val indicatorParams = tabView.indicatorParams
        indicatorParams.marginStart = animation.animatedValue as Int
        tabView.tabIndicator.layoutParams = tabView.indicatorParams
    }
}
