/*
 * Image button that keeps its own checked flag, flips it on each click and shows it through
 * drawable state, so its StateListDrawable background swaps between selected, pressed and
 * transparent looks. setChecked ignores repeated values, notifies the single CheckStateListener
 * and refreshes drawable state. That refresh calls onCreateDrawableState, which adds
 * state_checked. Elevation changes come from a state list animator resource.
 */
package com.zaltevo.app.cccf.widget.popup

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class PopupButton : AppCompatImageButton, Checkable {
    private var checked = false
    private var checkStateListener: CheckStateListener? = null

    private val checkedStateSet = intArrayOf(
            android.R.attr.state_checked
    )

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        // StateListDrawable uses the first entry whose states match, so checked beats pressed, and
        // the wildcard at the end catches everything else.
        val selector = StateListDrawable()

        // STATE_TRANSITION_DURATION is already 150 here, because property initializers run before
        // a secondary constructor's body.
        selector.setExitFadeDuration(STATE_TRANSITION_DURATION)
        selector.addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(context, R.drawable.bg_popup_selected)
        )

        selector.addState(
                intArrayOf(android.R.attr.state_pressed),
                ContextCompat.getDrawable(context, R.drawable.bg_popup_pressed)
        )

        // One transparent drawable is shared by the four fallback states.
        val defaultOpaque = ColorDrawable(Color.TRANSPARENT)
        selector.addState(
                intArrayOf(
                        android.R.attr.state_window_focused,
                        android.R.attr.state_enabled
                ),
                defaultOpaque
        )

        selector.addState(intArrayOf(android.R.attr.state_enabled), defaultOpaque)
        selector.addState(intArrayOf(android.R.attr.state_focused), defaultOpaque)
        selector.addState(StateSet.WILD_CARD, defaultOpaque)
        setImageResource(R.drawable.ic_filter)
        background = selector
        stateListAnimator = AnimatorInflater.loadStateListAnimator(
                context,
                R.animator.popup_button_elevation
        )
        isClickable = true
        isFocusable = true
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(oldExtraSpace: Int): IntArray {
        // Reserves one spare slot, which mergeDrawableStates fills with state_checked.
        val extraSpace = oldExtraSpace + 1
        val drawableState = super.onCreateDrawableState(extraSpace)
        if (checked) mergeDrawableStates(drawableState, checkedStateSet)
        return drawableState
    }

    /**
     * Toggling before super.performClick means any OnClickListener already sees the new checked
     * value.
     */
    override fun performClick(): Boolean {
        Logger2.log("Checkable clicked")
        toggle()
        return super.performClick()
    }

    override fun setChecked(newChecked: Boolean) {
        // Returns early on an unchanged value, so the listener fires only on real changes.
        if (checked == newChecked) return
        checked = newChecked
        checkStateListener?.onCheckChanged(newChecked)
        refreshDrawableState()
    }

    override fun toggle() { isChecked = !checked }

    /**
     * Read only in the constructor; changing it afterwards does not alter the background that was
     * already built.
     */
    var STATE_TRANSITION_DURATION = 150

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    fun setOnCheckStateChangedListener(listener: CheckStateListener) {
        this.checkStateListener = listener
    }

    interface CheckStateListener {
        fun onCheckChanged(checked: Boolean)
    }
}
