/*
 * Keeps a quick report chip's outline in step with its checked state. On each change the stroke
 * width becomes 1 dp when checked and 0 when not.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.util.TypedValue
import android.widget.CompoundButton

class ChipStrokeListener(
    private val chip: QuickReportChip,
    private val context: Context
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        chip.chipStrokeWidth =
            when (buttonView.isChecked) {
                true -> 1f.dp(context)
                else -> 0f
            }
    }

    /**
     * Converts dp to pixels with the display density; for example, at density 2.0, 1f becomes 2f.
     */
    private fun Float.dp(context: Context): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            context.resources.displayMetrics
        )
}
