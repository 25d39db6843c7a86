/*
 * Lays out a horizontal row of numbered StepCircle views and styles each one by its place relative
 * to a single selected step. The number of circles and the selected step come from styled
 * attributes at construction, or later from setNumberOfCircles and the selectedCircle setter.
 * createCircles rebuilds the row, and updateCircleStates must run after it so that every new
 * circle gets a state.
 */
package com.zaltevo.app.cccf.widget.step_circle

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.eldevex.android.R.styleable
import com.eldevex.android.R

class MultiStepCircles @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var circles: List<StepCircle> = listOf()

    /**
     * One-based step number, and assigning it restyles every circle. The initializer bypasses the
     * setter, so nothing is styled until the assignment in init.
     */
    var selectedCircle = 1
        set(value) {
            field = value
            updateCircleStates()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundResource(R.color.colorPrimary)


        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            styleable.MultiStepCircles,
            0, 0
        )

        // Reads the attribute at index 1 of the styleable array, defaulting to 3. The circles must
        // exist before selectedCircle is set, because its setter restyles the current list.
        val numberOfCircles = typedArray.getInt(1, 3)
        createCircles(numberOfCircles)
        selectedCircle = typedArray.getInt(0, 1)

        typedArray.recycle()
    }

    private fun createCircles(numberOfCircles: Int) {
        removeAllViews()

        circles = Array(numberOfCircles) {
            return@Array StepCircle(context)
        }.toList()

        circles.forEachIndexed { index, stepCircle ->
            stepCircle.setStepNumber(index + 1)
            addView(stepCircle)
            // Only circles after the first get a start margin, so the gap falls between circles
            // and not before the row.
            if (index > 0) {
                val layoutParams = if (stepCircle.layoutParams == null) {
                    val dimenSize = context.resources.getDimensionPixelSize(R.dimen.step_circle_size)
                    LayoutParams(dimenSize, dimenSize)
                } else {
                    stepCircle.layoutParams as LayoutParams
                }
                layoutParams.setMargins(
                    context.resources.getDimensionPixelSize(
                        R.dimen.multi_step_circles_gap
                    ), 0, 0, 0
                )
                stepCircle.layoutParams = layoutParams
            }
        }
    }

    /**
     * With 4 circles and selectedCircle 2, index 0 is SEEN, index 1 is CURRENT, and indexes 2 and
     * 3 are UNSEEN. A value of 0 leaves all of them UNSEEN, and a value above the count makes all
     * of them SEEN.
     */
    private fun updateCircleStates() {
        circles.forEachIndexed { index, stepCircle ->
            if (index < selectedCircle - 1) {
                stepCircle.setState(StepCircle.State.SEEN)
            } else if (index == selectedCircle - 1) {
                stepCircle.setState(StepCircle.State.CURRENT)
            } else {
                stepCircle.setState(StepCircle.State.UNSEEN)
            }
        }

        invalidate()
    }

    fun setNumberOfCircles(size: Int) {
        createCircles(size)
        updateCircleStates()
    }

}
