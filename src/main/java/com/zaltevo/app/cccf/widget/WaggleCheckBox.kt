/*
 * Custom checkable view built from two stacked images: a tinted background box, and a check image
 * that scales in when checked and out when unchecked. The init block inflates the layout and picks
 * the shapes, tints and icon from XML attributes or from defaults. It also prepares colorAnimation
 * for other listeners to start, and installs a press animator. performClick toggles the state.
 * setChecked runs the scale animation and refreshes the drawable state so that state_checked
 * reaches drawables and animators.
 */
package com.zaltevo.app.cccf.widget

import android.animation.StateListAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zaltevo.app.cccf.widget.animation.HideAndScaleOutListener
import com.zaltevo.app.cccf.widget.animation.ScaleAnimations
import com.zaltevo.app.cccf.widget.animation.ScaleResetListener
import com.zaltevo.app.cccf.widget.animation.ViewPropertyScaler
import com.zaltevo.app.cccf.widget.util.ViewUtils
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

/**
 * Checkable box that scales its check mark in when checked and out when unchecked.
 */
class WaggleCheckBox
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), Checkable {
    private val checkImage: ImageView
    // Public so that TintUpdateListener can tint its drawable while colorAnimation runs.
    val backgroundImage: ImageView

    private var checked = false
    // Passed as the duration of both check scale animations.
    private val bounceOffset = 75
    // Given to both press-state scale animators.
    private val pressDelay = 50L
    // Assigned by animateTint in both branches of init, so it is set before the constructor
    // returns; only this class can replace it.
    lateinit var colorAnimation: ValueAnimator
        private set
    // Merged into the drawable state while the box is checked.
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    init {
        isClickable = true
        isFocusable = true
        clipToPadding = false

        val inflater = LayoutInflater.from(context)
        with(inflater.inflate(R.layout.view_waggle_checkbox, this, true)) {
            // The !! makes construction fail at once if the inflated layout lacks either image.
            checkImage = findViewById<ImageView>(R.id.waggle_check)!!
            backgroundImage = findViewById<ImageView>(R.id.waggle_background)!!
        }

        checkImage.scaleType = ImageView.ScaleType.FIT_CENTER
        // The check image starts hidden, to match the initial unchecked state.
        checkImage.visibility = View.INVISIBLE

        // Without XML attributes, as when the view is built in code, it uses the filled rectangle
        // and the default colors. With attributes, each missing value falls back to the same
        // default colors.
        when (attrs) {
            null -> {
                backgroundImage.setImageResource(R.drawable.ic_waggle_checkbox_rect_filled)
                checkImage.setBackgroundResource(R.drawable.ic_waggle_checkbox_rect_filled)
                checkImage.setImageResource(R.drawable.ic_allow)

                // In this branch no tint is set on the drawables yet; only the color animation is
                // prepared.
                animateTint(getDefaultInactiveTint(), getDefaultActiveTint())
            }
            else -> {
                val attributeArray =
                    context.obtainStyledAttributes(attrs, R.styleable.WaggleCheckBox)
                var backgroundColor = getDefaultInactiveTint()
                var fillColor = getDefaultActiveTint()

                // Index 5: inactive (background) tint
                if (attributeArray.hasValue(5)) {
                    backgroundColor = attributeArray.getColor(
                        5,
                        backgroundColor
                    )
                }

                // Index 0: active (fill) tint
                if (attributeArray.hasValue(0)) {
                    fillColor = attributeArray.getColor(
                        0,
                        fillColor
                    )
                }

                // Index 1: box shape
                val waggleStyle = if (attributeArray.hasValue(1)) {
                    attributeArray.getInt(1, 0)
                } else {
                    0
                }

                when (waggleStyle) {
                    // 1 selects the oval shape, anything else the rectangle
                    1 -> {
                        backgroundImage.setImageResource(R.drawable.ic_waggle_checkbox_oval)
                        checkImage.setBackgroundResource(R.drawable.ic_waggle_checkbox_oval_filled)
                    }
                    else -> {
                        backgroundImage.setImageResource(R.drawable.ic_waggle_checkbox_rect)
                        checkImage.setBackgroundResource(R.drawable.ic_waggle_checkbox_rect_filled)
                    }
                }

                // SRC_ATOP paints the tint color only where the image already has pixels, so the
                // shape is kept.
                backgroundImage.imageTintMode = PorterDuff.Mode.SRC_ATOP
                backgroundImage.drawable?.setTint(backgroundColor)

                checkImage.backgroundTintMode = PorterDuff.Mode.SRC_ATOP
                checkImage.background?.setTint(fillColor)

                // Prepares a pulse from backgroundColor to fillColor and back to backgroundColor.
                animateTint(backgroundColor, fillColor)

                // Index 2: check icon
                when {
                    attributeArray.hasValue(2) -> {
                        if (attributeArray.hasValue(2)) {
                            checkImage.setImageResource(
                                attributeArray.getResourceId(
                                    2,
                                    R.drawable.ic_allow
                                )
                            )
                        }
                    }
                    else -> {
                        checkImage.setImageResource(R.drawable.ic_allow)
                    }
                }

                // Index 4 and index 3 are read by the ViewUtils helpers for the check image.
                ViewUtils.applyImageTint(attributeArray, 4, checkImage)
                ViewUtils.applyPadding(attributeArray, 3, checkImage, 0f, 7)

                // The array is recycled only after its last read, because a recycled TypedArray
                // must not be used again.
                attributeArray.recycle()
            }
        }

        // While pressed the box image scales to 1.25, and in every other state it returns to 1.0.
        // A StateListAnimator uses the first entry that matches, so the pressed entry must come
        // before the wild card.
        with(StateListAnimator()) {
            addState(
                intArrayOf(android.R.attr.state_pressed),
                ScaleAnimations.createScaleAnimator(backgroundImage, 1.25f, pressDelay)
            )
            addState(
                StateSet.WILD_CARD,
                ScaleAnimations.createScaleAnimator(backgroundImage, 1.0f, pressDelay)
            )

            // Once set as the view's stateListAnimator, these animators run on each drawable state
            // change.
            stateListAnimator = this
        }
    }

    private fun getDefaultActiveTint(): Int {
        return ContextCompat.getColor(context, R.color.colorAccent)
    }

    private fun getDefaultInactiveTint(): Int {
        return ContextCompat.getColor(context, R.color.colorTextSecondary)
    }

    // Builds, but does not start, a three-stop ARGB animation from the first color to the second
    // and back. ColorAnimationStarter starts it when the animation it listens to starts.
    private fun animateTint(toBrighterColor: Int, toDarkerColor: Int) {
        colorAnimation = ValueAnimator.ofArgb(toBrighterColor, toDarkerColor, toBrighterColor).apply {
            backgroundImage.imageTintMode = PorterDuff.Mode.SRC_ATOP
            addUpdateListener(TintUpdateListener(this@WaggleCheckBox))
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so that state_checked can be merged without overflowing the
        // array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    // Toggles before super.performClick so that click listeners already see the new checked state.
    override fun performClick(): Boolean {
        Logger2.info("Checkable clicked")
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // An unchanged value returns early, so repeated calls start no animation and cause no
        // refresh.
        if (this.checked == checked) return

        this.checked = checked

        // Checking scales the mark from 0 to 1 on a decelerating curve, and unchecking scales it
        // from 1 to 0 on an accelerating one, both with duration bounceOffset (75).
        if (checked) {
            ViewPropertyScaler.animateScale(
                target = checkImage,
                fromScale = 0,
                toScale = 1,
                duration = bounceOffset,
                delay = 0,
                endListener = ScaleResetListener(checkImage),
                interpolator = ViewPropertyScaler.DECELERATE_CURVE
            )
        } else {
            ViewPropertyScaler.animateScale(
                target = checkImage,
                fromScale = 1,
                toScale = 0,
                duration = bounceOffset,
                delay = 0,
                endListener = HideAndScaleOutListener(checkImage),
                interpolator = ViewPropertyScaler.ACCELERATE_CURVE
            )
        }

        // Rebuilds the drawable state through onCreateDrawableState, which also drives the press
        // state list animator.
        refreshDrawableState()
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
