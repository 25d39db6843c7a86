/*
 * Touch-receiving view that runs each registered InterceptTarget's onHit when a touch lands
 * outside all of that target's views.
 */
package com.zaltevo.app.cccf.widget.intercept

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class InterceptView: View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val listeners: MutableList<InterceptTarget> = mutableListOf()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is not handled, and no target is checked.
        if (event == null)
            return false

        val rawX = Math.rint(event.rawX.toDouble()).toInt()
        val rawY = Math.rint(event.rawY.toDouble()).toInt()

        var consumed = false
        for (target in listeners) {
            // True while the touch lies outside every view of the target
            var notHit = true
            for (view in target.views) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                notHit = notHit && !rect.contains(rawX, rawY)
            }

            if (notHit)
                target.onHit()

            // Unlike InterceptConstraintLayout, this does not depend on the hit test: any target
            // with consumesTouch makes the view return true. With none, ACTION_DOWN returns false
            // and the rest of that gesture never reaches this view.
            if (consumed || target.consumesTouch) {
                consumed = true
            }
        }
        return consumed
    }
}
