/*
 * Animator listener that sets the quick report chips to GONE once their fade-out ends, so they
 * stop taking layout space; the other callbacks do nothing.
 */
package com.zaltevo.app.cccf.widget

import android.animation.Animator
import android.view.View

class ReportHideListener(private val quickReport: QuickReport) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        quickReport.chipsContainer.visibility = View.GONE
    }
}
