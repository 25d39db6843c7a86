/*
 * ConstraintLayout that checks every touch passing down to its children and calls onHit on each
 * registered InterceptTarget when the touch lies outside all of that target's views. It can also
 * take the whole gesture away from its children.
 */
package com.zaltevo.app.cccf.widget.intercept

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class InterceptConstraintLayout: ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Checked in insertion order on every intercepted event.
     */
    val listeners: MutableList<InterceptTarget> = mutableListOf()

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event == null)
            return super.onInterceptTouchEvent(event)

        // Screen coordinates rounded half to even, so 10.5 becomes 10 and 11.5 becomes 12, and
        // then compared with global visible rects.
        val rawX = Math.rint(event.rawX.toDouble()).toInt()
        val rawY = Math.rint(event.rawY.toDouble()).toInt()

        var consumed = false
        for (target in listeners) {
            // True while the touch lies outside every view of the target
            var notHit = true
            // A target with an empty views array stays notHit, so its onHit runs on every event.
            for (view in target.views) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                notHit = notHit && !rect.contains(rawX, rawY)
            }

            if (notHit)
                target.onHit()

            // Every target is still visited after one consumes; returning true steals the gesture
            // from children.
            if (consumed || (target.consumesTouch && notHit)) {
                consumed = true
            }
        }
        return consumed
    }

    fun addListener(listener: InterceptTarget) {
        listeners.add(listener)
    }
}
