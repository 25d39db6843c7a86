/*
 * Draws a numeric PIN field as a row of underlines, one slot per allowed digit, with each typed
 * digit centred above its line. The constructors that take attributes call initAttributes. It
 * scales the sizes by screen density, reads android:maxLength, copies the text paint for the lines
 * and installs the selection and click handlers. On every redraw, onDraw then lays out the slots
 * from the padded width and that length. Focus decides which underline is emphasised: the one
 * where the next digit will go.
 */
package com.zaltevo.app.cccf.widget

import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zaltevo.app.cccf.base.NavigationClickListener
import com.eldevex.android.R
import kotlin.math.abs

/**
 * EditText to display PIN codes
 */
class PinEntryEditText : AppCompatEditText {

    /**
     * Multiplied by the screen density in initAttributes, so the value written here is in dp.
     */
    var spacing = 10f // space between characters; negative to use the character width
    /**
     * The number of slots drawn, since onDraw loops to maxLength.toInt(). initAttributes
     * overwrites it from android:maxLength, falling back to 6 when the attribute is absent.
     */
    var maxLength = 6F
    var textOffset = 8f // bottom offset of the character
    private val inactiveColor = ContextCompat.getColor(this.context, R.color.colorTextSecondary)
    private val activeColor = ContextCompat.getColor(this.context, R.color.colorAccent)
    /**
     * A copy of the text paint that draws only the underlines, so changing its stroke and colour
     * leaves the digit paint alone.
     */
    private var paint: Paint? = null
    /**
     * Holds the listeners passed to setOnClickListener, which are not registered with the view
     * itself.
     */
    internal var clickListener: OnClickListener? = null
    private var lineStroke = 1f
    private var focusedLineStroke = 2f
    private var emphasisStroke = 5F
    private var activeIndex = -1

    private val interpolator = DecelerateInterpolator()
    private val strokeEvaluator = FloatEvaluator()
    private val colorEvaluator = ArgbEvaluator()

    var mColors = intArrayOf(Color.GREEN, Color.BLACK, Color.GRAY)

    constructor(context: Context) : super(context) {
        inputType = InputType.TYPE_CLASS_NUMBER
        paint = Paint(getPaint())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inputType = InputType.TYPE_CLASS_NUMBER
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inputType = InputType.TYPE_CLASS_NUMBER
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val density = context!!.resources.displayMetrics.density

        lineStroke *= density
        focusedLineStroke *= density

        paint = Paint(getPaint())
        paint!!.strokeWidth = lineStroke

        if (!isInEditMode) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(R.attr.colorControlActivated, outValue, true)
            mColors[0] = outValue.data
            context.theme.resolveAttribute(R.attr.colorPrimaryDark, outValue, true)
            mColors[1] = outValue.data
            context.theme.resolveAttribute(R.attr.colorControlHighlight, outValue, true)
            mColors[2] = outValue.data
        }

        // Removing the background drops the stock EditText underline, so only the drawn slot lines
        // show.
        setBackgroundResource(0)
        spacing *= density
        textOffset *= density
        // Read from the android namespace, so a layout's android:maxLength sets the slot count.
        maxLength = attrs!!.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "maxLength",
                6).toFloat()
        super.setCustomSelectionActionModeCallback(ActionModeCallback())
        // Installed on super, because this class's own setOnClickListener only stores its
        // argument.
        super.setOnClickListener(NavigationClickListener(this, 5))
    }

    override fun onDraw(canvas: Canvas) {
        val availableWidth = width - paddingRight - paddingLeft
        // Example with 330 px of usable width and 6 slots: a spacing of 10 gives (330 − 5×10)/6 ≈
        // 46.7 px per slot, while a negative spacing gives 330/11 = 30 px per slot with gaps as
        // wide as a slot.
        val charSize: Float = if (spacing < 0) {
            availableWidth / (maxLength * 2 - 1)
        } else {
            (availableWidth - (maxLength - 1) * spacing) / maxLength
        }
        var startX = paddingLeft
        val bottom = height - paddingBottom

        val text = text!!
        val textLength = text.length

        val textWidths = FloatArray(textLength)
        // Glyph widths are measured with the text paint, the same paint that later draws the
        // digits.
        getPaint().getTextWidths(getText(), 0, textLength, textWidths)

        for (i in 0 until maxLength.toInt()) {
            if (paint != null) {
                val activeIndexValue = activeIndex
                if (activeIndexValue >= 0) {
                    val l = maxLength/2f
                    val endAnimIndex = 3*l+i-activeIndexValue
                    var delta = if (endAnimIndex < 0) {
                        (-1 * endAnimIndex) % maxLength
                    } else {
                        endAnimIndex % maxLength
                    }
                    if (delta < 0) {
                        delta += maxLength
                    }
                    val offsetPull = abs(l-delta) / l

                    val animY = interpolator.getInterpolation(offsetPull)

                    val strokeWidth = strokeEvaluator.evaluate(animY, emphasisStroke, lineStroke)

                    paint!!.strokeWidth = strokeWidth!!

                    val color = colorEvaluator.evaluate(animY, activeColor, inactiveColor)

                    paint!!.color = color as Int
                } else if (isFocused) {
                    // Only the slot at index textLength, where the next digit will go, gets the
                    // thicker accent line; once every slot is filled, no slot is highlighted.
                    if (i == textLength) {
                        paint!!.strokeWidth = focusedLineStroke
                        paint!!.color = activeColor
                    } else {
                        paint!!.strokeWidth = lineStroke
                        paint!!.color = inactiveColor
                    }
                } else {
                    paint!!.strokeWidth = lineStroke
                    paint!!.color = inactiveColor
                }
            }

            canvas.drawLine(startX.toFloat(), bottom.toFloat(), startX + charSize,
                    bottom.toFloat(), paint!!)

            // Digits are drawn one per slot, centred horizontally using the first glyph's width
            // and raised textOffset above the line.
            if (getText()!!.length > i) {
                getPaint().color = ContextCompat.getColor(context, R.color.colorTextPrimary)
                canvas.drawText(text, i, i + 1,
                        startX + charSize / 2f - textWidths[0] / 2f, bottom - textOffset, getPaint())
            }

            // The step is truncated to whole pixels, so in the example above each slot advances 10
            // + 46.7 → 56 px.
            startX += (if (spacing < 0) 2 * charSize else spacing.toInt() + charSize).toInt()

        }
    }

    /**
     * A caller's listener is only stored here, so the listener that initAttributes set on super
     * stays the one the view uses.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * Returning false from onCreateActionMode stops the text-selection action mode from starting,
     * so no cut, copy or paste toolbar appears.
     */
    internal class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }
    }
}
