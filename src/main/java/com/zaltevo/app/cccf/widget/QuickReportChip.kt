/*
 * A checkable Material chip that shows one report category with a dot tinted by its severity.
 * QuickReport builds one chip per offender category and reads chipCategory back when a chip is
 * checked. Checked-state changes go to the ChipStrokeListener attached in the constructor.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.category.Category.Companion.secondaryName
import com.google.android.material.chip.Chip
import com.eldevex.android.R

class QuickReportChip : Chip {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnCheckedChangeListener(ChipStrokeListener(this, context))
        // The checked icon is removed and the stroke starts at zero width, while the stroke and
        // background colours come from state lists that follow the chip's state.
        checkedIcon = null
        isCheckedIconVisible = false
        chipStrokeWidth = 0F
        isCheckable = true
        chipStrokeColor = ContextCompat.getColorStateList(this.context,
                R.color.color_state_chip_stroke_color)
        chipBackgroundColor = ContextCompat.getColorStateList(this.context,
                R.color.color_state_chip_background)
    }

    var chipCategory: Category? = null

    fun setCategory(category: Category) {
        setText(category.secondaryName())
        setTextAppearance(R.style.TextAppearance_CallAssistant_Subtitle2)
        chipCategory = category

        chipIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_circle_small)
        // Mirrors QuickReport.setCategoryText, so the chip and the confirmation show the same dot
        // colour for a category.
        val severityColorCode = when (category.severity) {
            0 -> R.color.colorSeverityHigh
            1 -> R.color.colorSeverityMedium
            2 -> R.color.colorSeverityLow
            else -> R.color.colorSeverityUnknown
        }
        chipIconTint = ContextCompat.getColorStateList(this.context, severityColorCode)
        compoundDrawablePadding = 0
    }
}
