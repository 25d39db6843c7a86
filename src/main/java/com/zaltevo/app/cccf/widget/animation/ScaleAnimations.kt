/*
 * Builds animations that scale a view up or down and attaches listeners that set its pivot and
 * visibility. animate turns a visibility mode into a target scale and a set of listeners, and
 * createScaleAnimator builds the AnimatorSet that runs the X and Y scale together from the view's
 * current scale. Each nested listener acts on one callback: it pins the pivot, shows the view on
 * start, or hides it on end. The returned Animator is not started; the caller must call start.
 */
package com.zaltevo.app.cccf.widget.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

object ScaleAnimations {

    /**
     * Mode VISIBLE scales to 1 and shows the view at start. INVISIBLE scales to 0 and hides the
     * view but keeps its space. Any other value, such as GONE, scales to 0 and then removes the
     * view from layout.
     */
    fun animate(view: View, mode: Int, duration: Long, startDelay: Long): Animator {
        val animator = when (mode) {
            View.VISIBLE -> { createScaleAnimator(view, 1f, duration, startDelay).apply { addListener(ShowOnStartListener(view)) } }
            View.INVISIBLE -> { createScaleAnimator(view, 0f, duration, startDelay).apply { addListener(PivotThenHideListener(view)); addListener(InvisibleOnEndListener(view)) } }
            else -> { createScaleAnimator(view, 0f, duration, startDelay).apply { addListener(PivotThenGoneListener(view)); addListener(GoneOnEndListener(view)) } }
        }

        return animator
    }

    /**
     * The animation starts from the view's current scale, not a fixed value, so an interrupted
     * animation carries on from where it stopped; for example, a view left at scale 0.4 and
     * animated to 1 only moves through 0.6. Both axes share the duration and a decelerating curve,
     * and startDelay applies to the whole set.
     */
    fun createScaleAnimator(view: View, targetScale: Float, duration: Long, startDelay: Long = 0): AnimatorSet {
        val oldScaleX = view.scaleX
        val oldScaleY = view.scaleY

        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", oldScaleX, targetScale)
        scaleXAnim.duration = duration
        scaleXAnim.interpolator = DecelerateInterpolator()

        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", oldScaleY, targetScale)
        scaleYAnim.duration = duration
        scaleYAnim.interpolator = DecelerateInterpolator()

        return AnimatorSet().apply {
            play(scaleXAnim).with(scaleYAnim)
            setStartDelay(startDelay)
        }
    }

    /**
     * Pins the pivot to the top-right corner before showing the view, so it grows out of that
     * corner. Width is read when the animation starts, so an unlaid-out view has width 0 and its
     * pivot falls at the top-left.
     */
    class ShowOnStartListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            view.pivotX = view.width.toFloat()
            view.pivotY = 0f
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animator: Animator) {
            //No-op
        }

        override fun onAnimationCancel(animator: Animator) {
            //No-op
        }

        override fun onAnimationRepeat(animator: Animator) {
            //No-op
        }
    }

    class InvisibleOnEndListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            //No-op
        }

        override fun onAnimationEnd(animator: Animator) {
            view.visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animator: Animator) {
            //No-op
        }

        override fun onAnimationRepeat(animator: Animator) {
            //No-op
        }
    }

    class GoneOnEndListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            //No-op
        }

        override fun onAnimationEnd(animator: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animator: Animator) {
            //No-op
        }

        override fun onAnimationRepeat(animator: Animator) {
            //No-op
        }
    }

    /**
     * Uses the same top-right pivot so the view shrinks toward that corner. Hiding is left to the
     * separate end listener.
     */
    class PivotThenHideListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            view.pivotX = view.width.toFloat()
            view.pivotY = 0f
        }

        override fun onAnimationEnd(animator: Animator) {
            //No-op
        }

        override fun onAnimationCancel(animator: Animator) {
            //No-op
        }

        override fun onAnimationRepeat(animator: Animator) {
            //No-op
        }
    }

    class PivotThenGoneListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            view.pivotX = view.width.toFloat()
            view.pivotY = 0f
        }

        override fun onAnimationEnd(animator: Animator) {
            //No-op
        }

        override fun onAnimationCancel(animator: Animator) {
            //No-op
        }

        override fun onAnimationRepeat(animator: Animator) {
            //No-op
        }
    }
}
