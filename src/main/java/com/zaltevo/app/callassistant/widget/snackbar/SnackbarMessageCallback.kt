/*
 * Runs the main-thread half of the snackbar flow: SnackbarEventForwarder sends show and dismiss
 * messages carrying the snackbar, and this callback either adds the view to its target parent and
 * animates it in, or animates it out and hides it. Showing installs SwipeDismissListener,
 * SnackbarAttachListener and, for views not yet laid out, SnackbarLayoutChangeListener. Dismissing
 * maps arg1 back to a DismissEvent through its ordinal.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.animation.doOnEnd
import androidx.core.view.ViewCompat
import com.zaltevo.app.cccf.widget.animation.HideOnEndListener
import com.zaltevo.logr.Logger2
import com.google.android.material.behavior.SwipeDismissBehavior

/**
 * Handles show (0) and dismiss (1) messages for [CallAssistantSnackbar] on the main thread.
 */
object SnackbarMessageCallback : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            0 -> {
                val obj = message.obj
                if (obj is CallAssistantSnackbar) {
                    // A view that already has a parent is left alone, so a repeated show message
                    // does not add it twice.
                    if (obj.view.parent == null) {
                        val layoutParams = obj.view.layoutParams
                        // Swipe handling is attached only when the view carries CoordinatorLayout
                        // params; otherwise the view is added without swipe dismissal.
                        if (layoutParams is CoordinatorLayout.LayoutParams) {
                            val behavior = obj.Behavior()
                            // Alpha starts fading after 10% of the view's width has been swiped
                            // and reaches zero at 60%.
                            behavior.setStartAlphaSwipeDistance(0.1f)
                            behavior.setEndAlphaSwipeDistance(0.6f)
                            behavior.setSwipeDirection(
                                    SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
                            behavior.setListener(SwipeDismissListener(obj))
                            layoutParams.behavior = behavior
                        }
                        obj.targetParent.addView(obj.view)
                        // If the view is detached while its record is still current or next in the
                        // manager, this listener dismisses the snackbar.
                        obj.view.setOnAttachStateChangeListener(SnackbarAttachListener(obj))
                        // A view that is already laid out has its final size, so it can animate in
                        // at once; otherwise the animation waits for the first layout pass.
                        if (ViewCompat.isLaidOut(obj.view)) {
                            obj.animateIn()
                        } else {
                            obj.view.setOnLayoutChangeListener(SnackbarLayoutChangeListener(obj))
                        }
                    }
                    return true
                } else {
                    Logger2.log("Received SHOW for ${obj.javaClass.simpleName}: $obj")
                }
            }
            1 -> {
                val obj = message.obj
                if (obj is CallAssistantSnackbar) {
                    // arg1 is the ordinal that SnackbarEventForwarder sends; any value outside the
                    // enum, such as -1, falls back to a timeout event.
                    val event = CallAssistantSnackbar.DismissEvent.values().getOrElse(message.arg1) {
                        CallAssistantSnackbar.DismissEvent.DISMISS_EVENT_TIMEOUT
                    }
                    val view = obj.view
                    // A view that is not visible skips the exit animation and goes straight to
                    // hideView below.
                    if (view.visibility == View.VISIBLE) {
                        // Animate out unless the view is currently being dragged.
                        val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                        val isDragging = behavior is SwipeDismissBehavior<*> &&
                                behavior.dragState != SwipeDismissBehavior.STATE_IDLE
                        if (!isDragging) {
                            // Slides the view up until it is above its parent's top in 100 ms,
                            // e.g. y 0 and height 120 ends at -120, then the listener hides it.
                            val animator = ObjectAnimator.ofFloat(view, "translationY",
                                    view.translationY, view.translationY - view.y - view.height)
                            animator.setStartDelay(0L)
                            animator.setDuration(100L)
                            animator.setInterpolator(AccelerateInterpolator())
                            animator.addListener(HideOnEndListener(view))
                            // Once out of sight the snackbar is hidden for good, so the next one
                            // queued behind it is shown.
                            animator.doOnEnd { obj.hideView(event) }
                            animator.start()
                            return true
                        }
                    }
                    // Reached when the view is not visible or is being dragged, so the snackbar is
                    // hidden without an exit animation.
                    obj.hideView(event)
                    return true
                } else {
                    Logger2.log("Received SHOW for ${obj.javaClass.simpleName}: $obj")
                }
            }
        }
        // Other what values, and messages whose obj is not a snackbar, return false.
        return false
    }
}
