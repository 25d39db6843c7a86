/*
 * Builds a banner view and coordinates its display through the shared SnackbarManager singleton,
 * which holds one current record and one next record. Builder fills a SnackbarContent, and the
 * constructor wraps it in a SnackbarLayout tied to a parent. show() registers this snackbar's
 * SnackbarEventForwarder with the manager. animateIn() slides the view in and only then schedules
 * its timeout, and hideView() frees the current slot, promotes the next record and removes the
 * view. Every read or write of the manager's records happens while holding manager.lock, and the
 * swipe Behavior pauses the timeout while a finger is down on the view.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.widget.Selection
import com.zaltevo.app.cccf.widget.animation.VisibleOnStartListener
import com.zaltevo.logr.Logger2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.eldevex.android.R

class CallAssistantSnackbar {

    /**
     * Outer FrameLayout holding the content; animateIn moves it and hideView removes it from
     * parent.
     */
    val view: SnackbarLayout
    private val parent: ViewGroup
    val targetParent: ViewGroup get() = parent
    /**
     * Handle this snackbar uses with SnackbarManager: isCurrent, isNext, new records and timeout
     * calls are all given this forwarder rather than the snackbar itself.
     */
    val snackbarCallback: SnackbarEventForwarder
    var callback: Callback? = null
    /**
     * show() copies this value into the manager's record each time it runs, so changing it later
     * only takes effect on the next show() call.
     */
    var duration: Int = 3

    /**
     * Creates the SnackbarLayout from the parent's context and adds content to it; the view is not
     * added to parent here and the manager is not touched until show().
     */
    constructor(mParent: ViewGroup, content: View, mDuration: Int = 3, callback: Callback? = null) {
        this.parent = mParent
        val context = mParent.context
        view = SnackbarLayout(context)
        view.addView(content)
        this.duration = mDuration
        snackbarCallback = SnackbarEventForwarder(this)
        this.callback = callback
    }

    internal fun animateIn() {
        // Starts one view height above the current y and settles at y; for example y = 0 and
        // height = 120 runs translationY from -120 to 0, a slide down with a short overshoot over
        // 150 ms. Before the first layout height is 0, so start and end are equal.
        val animator = ObjectAnimator.ofFloat(view, "translationY", (view.y - view.height), view.y)
        animator.startDelay = 0L
        animator.duration = 150L
        animator.interpolator = OvershootInterpolator()
        animator.addListener(VisibleOnStartListener(view))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

            // The timeout is scheduled only after the entry animation ends and only if this
            // forwarder still owns the current record; if another snackbar has taken the slot
            // meanwhile, no timer starts for this one.
            override fun onAnimationEnd(animator: Animator) {
                val manager = SnackbarManager.instance
                val forwarder = snackbarCallback
                synchronized(manager.lock) {
                    val record = manager.currentRecord
                    if (record != null && manager.isCurrent(forwarder)) {
                        manager.scheduleTimeout(record)
                    }
                }
                // Runs after the lock is released, and also when no timeout was scheduled.
                callback?.onShown(this@CallAssistantSnackbar)
            }
        })
        animator.start()
    }

    /**
     * Frees the manager's current slot only if this snackbar holds it, then shows the queued
     * record if there is one. The listener call and view removal below run in either case, so a
     * snackbar that is merely queued still loses its view while nextRecord stays in place.
     */
    fun hideView(reason: DismissEvent) {
        val manager = SnackbarManager.instance
        val callback = snackbarCallback
        synchronized(manager.lock) {
            if (manager.isCurrent(callback)) {
                manager.currentRecord = null
                if (manager.nextRecord != null) {
                    manager.showNext()
                }
            }
        }
        // onDismissed fires before the view is detached, so the listener still finds it inside
        // parent.
        this.callback?.onDismissed(this, reason)
        parent.removeView(view)
    }

    /**
     * Works entirely under manager.lock and handles three cases: this snackbar is already current,
     * already next, or new.
     */
    fun show() {
        val manager = SnackbarManager.instance
        val duration = this.duration
        val callback = snackbarCallback
        synchronized(manager.lock) {
            // Checks if the Snackbar being shown is current or next Snack
            // then corrects the duration and reschedule its timeout
            if (manager.isCurrent(callback)) {
                // Any pending messages tokened by the record are dropped before a fresh timeout is
                // scheduled, so calling show() again restarts the countdown. If currentRecord is
                // null here, the block is skipped and the steps below run.
                manager.currentRecord?.let { currentRecord ->
                    currentRecord.duration = duration
                    manager.handler.removeCallbacksAndMessages(currentRecord)
                    manager.scheduleTimeout(currentRecord)
                    return
                }
            } else if (manager.isNext(callback)) {
                // A queued snackbar only gets its duration updated and then still goes through the
                // dismiss-or-show steps below.
                manager.nextRecord?.let { it.duration = duration }
            } else {
                // Otherwise schedule it after the current
                manager.nextRecord = SnackbarManager.SnackbarRecord(duration, callback)
            }
            // Immediately dismiss the current Snackbar if it is visible
            manager.currentRecord?.let { record ->
                if (manager.dispatchDismiss(record, DismissEvent.DISMISS_EVENT_CONSECUTIVE)) {
                    /**
                     * When dispatchDismiss reports true, this snackbar stays in nextRecord;
                     * hideView on the current one later calls showNext because nextRecord is set.
                     */
                    return
                }
            }

            // Otherwise immediately show the Snackbar
            manager.currentRecord = null
            // Reached when there is no current record or dispatchDismiss returned false; the slot
            // is cleared before showNext runs.
            manager.showNext()
        }
    }

    /**
     * Swipe-to-dismiss behavior that also pauses the manager timeout while the snackbar is being
     * touched.
     */
    internal inner class Behavior() : SwipeDismissBehavior<SnackbarLayout>() {
        override fun canSwipeDismissView(child: View): Boolean {
            // Only FrameLayout children can be swiped, and SnackbarLayout is one.
            return child is FrameLayout
        }

        override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: SnackbarLayout, event: MotionEvent): Boolean {
            // Timeout handling applies only to events inside the child's bounds; an UP or CANCEL
            // that lands outside them does not reach restoreTimeout.
            if (parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        val manager = SnackbarManager.instance
                        val callback = snackbarCallback
                        manager.cancelTimeout(callback)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        SnackbarManager.instance.restoreTimeout(snackbarCallback)
                    }
                    else -> {
                        // NO-OP
                    }
                }
            }
            // Always delegates, so the swipe gesture works whichever timeout branch ran.
            return super.onInterceptTouchEvent(
                    parent,
                    child,
                    event
            )
        }
    }

    /**
     * onShown comes from the end of the entry animation and onDismissed from hideView.
     */
    interface Callback {
        fun onShown(snackbar: CallAssistantSnackbar)
        fun onDismissed(snackbar: CallAssistantSnackbar, event: DismissEvent)
    }

    enum class DismissEvent {
        DISMISS_EVENT_SWIPE,
        DISMISS_EVENT_ACTION,
        DISMISS_EVENT_TIMEOUT,
        DISMISS_EVENT_MANUAL,
        DISMISS_EVENT_CONSECUTIVE
    }

    /**
     * The title is fixed when the builder is created; subtitle and colors can be set at any point
     * before build.
     */
    class Builder(private val title: Selection) {

        constructor(@StringRes textRes: Int): this(Selection.IndexSelection(textRes))
        constructor(title: String): this(Selection.TextSelection(title))

        var subtitle: Selection? = null
        @ColorRes var titleColor: Int = R.color.colorTextPrimary
        @ColorRes var subtitleColor: Int = R.color.colorTextPrimary
        @ColorRes var bgColor: Int = R.color.red_error
        private var duration: Int = 3

        /**
         * Each call creates a new content view and a new snackbar bound to anchor; nothing appears
         * until show() is called on the result.
         */
        fun build(context: Context, anchor: ViewGroup): CallAssistantSnackbar {

            val snackbarContent = SnackbarContent(context)
            snackbarContent.setTitle(title, titleColor)
            // With no subtitle, the subtitle setter is never called and that part of the content
            // stays as the layout inflated it.
            subtitle?.let {
                Logger2.log("Adding subtitle")
                snackbarContent.setSubtitle(it, subtitleColor)
            }
            snackbarContent.setBgColor(bgColor)

            return CallAssistantSnackbar(anchor, snackbarContent, duration).apply {
                view.setOnClickListener(ActionClickListener(this@Builder, 7))
            }

        }

        /**
         * Replaces any earlier subtitle and returns this for chaining.
         */
        fun setSubtitle(@StringRes textRes: Int): Builder {
            subtitle = Selection.IndexSelection(textRes)
            return this
        }
    }

    companion object {
        @Deprecated("")
        val MAIN_HANDLER: Handler = Handler(
            Looper.getMainLooper(),
            SnackbarMessageCallback
        )
    }
}
