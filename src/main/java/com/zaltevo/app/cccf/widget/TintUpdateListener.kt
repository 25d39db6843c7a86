/*
 * On each frame of a color ValueAnimator, tints the checkbox's background drawable with the
 * animated ARGB Int, and skips the tint when there is no drawable.
 */
package com.zaltevo.app.cccf.widget

import android.animation.ValueAnimator

class TintUpdateListener(private val checkBox: WaggleCheckBox) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        checkBox.backgroundImage.drawable?.setTint(animation.animatedValue as Int)
    }
}
