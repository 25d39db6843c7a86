/*
 * Draws one numbered progress circle whose background and label change with a State. Init inflates
 * the child layout, finds the image and text views, reads a state and a step number from
 * attributes, and builds the four inset backgrounds once. The attribute values are applied only in
 * onFinishInflate. A circle created in code therefore gets no state background or number until its
 * caller invokes setState and setStepNumber, as MultiStepCircles does.
 */
package com.zaltevo.app.cccf.widget.step_circle

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eldevex.android.R.styleable
import com.zaltevo.logr.Logger2
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R

class StepCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * code is the integer an XML attribute uses to choose a state, and init matches the attribute
     * value against these codes.
     */
    enum class State(val code: Int) {
        DONE(-1),
        SEEN(0),
        CURRENT(1),
        UNSEEN(2)
    }

    val binding: androidx.paging.a

    private val primaryColor: Int
    private val textColor: Int

    private val seenBackground: InsetDrawable
    private val currentBackground: InsetDrawable
    private val unseenBackground: InsetDrawable
    private val doneBackground: InsetDrawable

    private var state = State.UNSEEN
    private var stepNumber: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_step_circle, this)
        // Both child views are required. A layout without either one makes init throw
        // NullPointerException naming the missing ID.
        val checkMark = ViewBindings.findChildViewById(this, R.id.check_mark) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.check_mark)
            )
        val stepLabel = ViewBindings.findChildViewById(this, R.id.step_label) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.step_label)
            )
        binding = androidx.paging.a(this, checkMark, stepLabel)

        state = State.UNSEEN

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.StepCircle)
            if (typedArray.indexCount > 0) {
                for (i in 0 until typedArray.indexCount) {
                    val index = typedArray.getIndex(i)
                    when (index) {
                        // Index 0 of the styleable array holds the state code. A value of 1 gives
                        // CURRENT, while an unknown value such as 5 falls back to UNSEEN.
                        0 -> {
                            val stateToSet = typedArray.getInt(index, State.UNSEEN.code)
                            Logger2.debug("Found state to set: $stateToSet")
                            val firstOrNull = State.values().firstOrNull { value ->
                                return@firstOrNull value.code == stateToSet
                            }
                            state = firstOrNull ?: State.UNSEEN
                        }
                        // Index 1 holds the step number, which is 0 when unset. It is only stored
                        // here and is shown later in onFinishInflate.
                        1 -> {
                            val stepNumberToSet = typedArray.getInt(index, 0)
                            Logger2.debug("Found step number: $stepNumberToSet")
                            stepNumber = stepNumberToSet
                        }
                    }
                }
            }
            typedArray.recycle()
        }

        // primaryColor colours the label in the SEEN and CURRENT states, and textColor colours it
        // in UNSEEN.
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
        textColor = ContextCompat.getColor(context, R.color.colorTextPrimary)

        // Every background uses this one inset, so each circle is drawn smaller than the view by
        // this many pixels on each side.
        val backgroundPaddingInset = context.resources.getDimensionPixelSize(
            R.dimen.step_circle_background_padding
        )
        seenBackground = InsetDrawable(
            context.getDrawable(
                R.drawable.shape_step_circle_seen
            ), backgroundPaddingInset
        )
        currentBackground = InsetDrawable(
            context.getDrawable(
                R.drawable.shape_step_circle_current
            ), backgroundPaddingInset
        )
        unseenBackground = InsetDrawable(
            context.getDrawable(
                R.drawable.shape_step_circle_not_seen
            ), backgroundPaddingInset
        )
        // DONE reuses the current shape but lowers its alpha, on the 0 to 255 range, so it draws
        // partly transparent.
        doneBackground = InsetDrawable(
            context.getDrawable(
                R.drawable.shape_step_circle_current
            ),
            backgroundPaddingInset
        ).apply {
            alpha = 153
        }
    }

    /**
     * Runs after inflation from XML. It replaces the layout params with wrap-content margin
     * params, then applies the state and number read in init.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setState(state)

        setStepNumber(stepNumber)
    }

    /**
     * Starts by resetting visibility to image hidden and text shown, so leaving DONE brings the
     * label back. Only DONE shows the ImageView and hides the TextView, and it sets no text
     * colour.
     */
    fun setState(state: State) {

        (binding.g as ImageView).visibility = View.INVISIBLE
        (binding.h as TextView).visibility = View.VISIBLE

        when (state) {
            State.DONE -> {
                background = doneBackground
                (binding.g as ImageView).visibility = View.VISIBLE
                (binding.h as TextView).visibility = View.INVISIBLE
            }
            State.SEEN -> {
                background = seenBackground
                (binding.h as TextView).setTextColor(primaryColor)
            }
            State.CURRENT -> {
                background = currentBackground
                (binding.h as TextView).setTextColor(primaryColor)
            }
            State.UNSEEN -> {
                background = unseenBackground
                (binding.h as TextView).setTextColor(textColor)
            }
        }
    }

    /**
     * Shows the number as plain decimal text in the label.
     */
    fun setStepNumber(stepNumber: Int) {
        (binding.h as TextView).text = stepNumber.toString()
    }
}
