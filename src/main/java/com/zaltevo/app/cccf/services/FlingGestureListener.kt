package com.zaltevo.app.cccf.services

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Dismisses the overlay when it is flung sideways far and fast enough.
 */
class FlingGestureListener(private val vixen: OverlayService) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Notified when the user flings the OverlayView. If the fling is horizontal, long and fast
     * enough within the set parameters of the [OverlayService], then the service is stopped.
     * @param e1 The first down motion event that started the fling.
     * @param e2 The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     * along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     * along the y axis.
     * @return true if the event is consumed, false if the event should continue to be processed.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {

        // Bail out if the fling has too much vertical movement to be interpreted
        // as a horizontal fling gesture.
        if (abs(e1!!.y - e2.y) > vixen.maxVerticalDistance) {
            // Checked first, so a mostly vertical swipe never dismisses, whatever its horizontal
            // distance or speed.
            return false
        }

        // Track the minimum horizontal distance the user must have moved their
        // finger before we consider performing a dismiss.
        val hasMovedHorizontallyEnough =
            abs(e2.x - e1.x) > vixen.minHorizontalDistance

        // If no dismiss gesture should be performed, bail out.
        if (!hasMovedHorizontallyEnough) {
            // abs() lets a fling in either direction count. A distance equal to the threshold is
            // not enough.
            return false
        }

        // Track the horizontal speed that must be exceeded by
        // the dismiss gesture.
        val isFastEnough = abs(velocityX) > vixen.minVelocity

        // With minVelocity 500, a velocityX of -900 dismisses. Returning false lets
        // DragTouchListener handle the event as a drag.
        return if (isFastEnough) {
            // All the above conditions have been met, so stop the overlay service.
            vixen.stopSelf()

            // And indicate that we've handled this gesture.
            true
        } else {
            // Indicate that this touch event is not handled
            // so that other listeners can receive updates.
            false
        }
    }
}
