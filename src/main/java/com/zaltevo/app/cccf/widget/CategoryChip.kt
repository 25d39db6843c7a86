/*
 * Material chip that shows a category's name with a background colour chosen by the category's
 * severity; clicking is turned off when the chip is constructed.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zaltevo.cccf_models.domain.model.category.Category
import com.google.android.material.chip.Chip
import com.eldevex.android.R

/** Renders a [Category] as a chip. */
class CategoryChip : Chip {

    constructor (context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isClickable = false
    }

    /**
     * Severity 0, 1 and 2 pick the high, medium and low colours, and any other value, such as 5,
     * gets the unknown colour.
     */
    fun setCategory(category: Category) {
        chipBackgroundColor = ContextCompat.getColorStateList(
            context,
            when (category.severity) {
                0 -> R.color.colorSeverityHigh
                1 -> R.color.colorSeverityMedium
                2 -> R.color.colorSeverityLow
                else -> R.color.colorSeverityUnknown
            },
        )
        setText(category.nameRes)
    }
}
