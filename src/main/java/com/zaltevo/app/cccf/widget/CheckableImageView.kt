/*
 * An image view that works as a two-state toggle: a click flips the checked flag, swaps between
 * the checked and unchecked drawables, and notifies one optional listener. Both drawables may come
 * from custom XML attributes, but a drawable already set on the view overrides them. A state-list
 * drawable is split into its checked and unchecked images, while any other drawable becomes the
 * checked image. The checked flag also adds the checked state whenever the view's drawable state
 * is rebuilt.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.eldevex.android.R.styleable
import com.zaltevo.logr.Logger2

/**
 * Displays an image view that can be checked.
 * This lets you use an image as a button that can be activated.
 *
 * Checked drawable and unchecked drawable can be defined.
 *
 * Can be created on code or in xml layout.
 */
class CheckableImageView : AppCompatImageView, Checkable {

    fun interface OnCheckStateChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }

    private var onCheckStateChangeListener: OnCheckStateChangeListener? = null

    var uncheckedDrawable: Drawable? = null
    var checkedDrawable: Drawable? = null

    /**
     * Used both to select the checked child of a state-list drawable and to merge into the view's
     * drawable state.
     */
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    private var checked = false

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyle: Int)
            : super(context, set, defStyle)
    {
        if (set != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(set, styleable.CheckableImageView)
            val count = typedArray.indexCount
            if (count > 0)
                for (i in 0 until count) {
                    when (val attr = typedArray.getIndex(i)) {
                        // checked drawable
                        0 -> {
                            checkedDrawable = typedArray.getDrawable(attr)
                        }
                        // unchecked drawable
                        2 -> {
                            uncheckedDrawable = typedArray.getDrawable(attr)
                        }
                        // initial checked state
                        1 -> {
                            // Only the field is set here; the matching image is applied later in
                            // onFinishInflate.
                            checked = typedArray.getBoolean(attr, false)
                        }
                    }
                }
            typedArray.recycle()
        }

        // This runs after the attributes, so a drawable from the source attribute replaces the
        // drawables read above; selecting the empty state picks the first state-list item that
        // matches no active state.
        drawable?.let {
            if (it is StateListDrawable) {
                it.setState(checkedStateSet)
                checkedDrawable = it.current
                it.setState(IntArray(0))
                uncheckedDrawable = it.current
            } else {
                checkedDrawable = it
            }
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so the checked state fits when it is merged in.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Only views inflated from XML get this call, which swaps the original drawable for the
        // one matching the initial checked state; a null drawable clears the image.
        if (isChecked) {
            setImageDrawable(checkedDrawable)
        } else {
            setImageDrawable(uncheckedDrawable)
        }
    }

    override fun performClick(): Boolean {
        Logger2.log("Checkable clicked")
        // Toggling before calling super means click listeners already see the new state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Repeated calls with the same value do nothing, so the listener fires only on an actual
        // change, and it fires before the image is swapped.
        if (this.checked == checked) {
            return
        }
        this.checked = checked

        onCheckStateChangeListener?.onCheckedChanged(checked)

        if (isChecked) {
            setImageDrawable(checkedDrawable)
        } else {
            setImageDrawable(uncheckedDrawable)
        }
    }

    fun setOnCheckStateChangeListener(listener: OnCheckStateChangeListener) {
        onCheckStateChangeListener = listener
    }

    override fun toggle() {
        // Goes through setChecked, so toggling also notifies the listener and updates the image.
        isChecked = !isChecked
    }
}
