/*
 * Animator listener that starts the checkbox's colorAnimation when the animation it is attached to
 * starts; its end, cancel and repeat callbacks do nothing.
 */
package com.zaltevo.app.cccf.widget

import android.animation.Animator

class ColorAnimationStarter(private val checkBox: WaggleCheckBox) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        checkBox.colorAnimation.start()
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
