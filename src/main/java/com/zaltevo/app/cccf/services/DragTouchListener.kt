/*
 * Moves an overlay window with the user's finger, reading and writing all drag state on the
 * OverlayService it is given. Each touch goes to the service's gesture detector first, and only
 * events it leaves unconsumed reach the drag logic. DOWN records the window's start position and
 * the finger's start position. MOVE offsets the window by how far the finger has travelled, on
 * each axis that is enabled. UP stores the final position in the service's preferences.
 */
package com.zaltevo.app.cccf.services

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.zaltevo.logr.Logger2

class DragTouchListener(private val vixen: OverlayService):
    View.OnTouchListener {
    override fun onTouch(dragged: View, event: MotionEvent): Boolean {
        if (vixen.isDragging) {
            Logger2.channel.d("Overlay being dragged:")
            Logger2.channel.d("isVerticalDragEnabled? %b",
                vixen.isVerticalDragEnabled)
            Logger2.channel.d("isHorizontalDragEnabled? %b",
                vixen.isHorizontalDragEnabled)
        }

        // If the gesture detector handles this event, don't handle it ourselves.
        if (vixen.gestureDetector.onTouchEvent(event)) return true

        // Move the layout on drag events:
        val layoutParams = vixen.overlayView!!.layoutParams as WindowManager.LayoutParams
        // Storing this object on the service lets the updateViewLayout call below pass
        // vixen.layoutParams and still apply the x and y edits made here to the same instance.
        vixen.layoutParams = layoutParams
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // save the initial positions
                vixen.initialX = layoutParams.x
                vixen.initialY = layoutParams.y
                // Raw coordinates are screen-relative, so the finger's offset stays correct even
                // though the view under it moves during the drag.
                vixen.initialTouchX = event.rawX
                vixen.initialTouchY = event.rawY
                Logger2.channel.d("Drag Beginning")
                vixen.isDragging = false
                true
            }
            MotionEvent.ACTION_UP -> {
                Logger2.channel.d("Drag ended")
                vixen.isDragging = true
                with(vixen.preferenceUtil) {
                    callCenterY = layoutParams.y
                    callCenterX = layoutParams.x
                }
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // update the layout with new X & Y coordinates
                if (vixen.isHorizontalDragEnabled) {
                    // Example: initialX 100, initialTouchX 300.0, rawX 350.7 gives 100 + 50 = 150,
                    // because toInt truncates the fractional part.
                    layoutParams.x = vixen.initialX + (event.rawX - vixen.initialTouchX).toInt()
                }
                if (vixen.isVerticalDragEnabled) {
                    layoutParams.y = vixen.initialY + (event.rawY - vixen.initialTouchY).toInt()
                }
                vixen.windowManager!!.updateViewLayout(vixen.overlayView, vixen.layoutParams)
                true
            }
            else -> false
        }
    }
}
