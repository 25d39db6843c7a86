/*
 * Declares mappings from categories and call-log dispositions to drawable ids, from a Disposition
 * to an integer severity, and from a call-log disposition to display text.
 */
package com.zaltevo.app.cccf.core.usecase.format

import androidx.annotation.DrawableRes
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface DisplayFormatter {
    @DrawableRes
    fun categoryIcon(category: Category): Int

    @DrawableRes
    fun dispositionIcon(callLogDisposition: CallLogDisposition): Int
    fun dispositionSeverity(disposition: Disposition): Int
    fun dispositionText(callLogDisposition: CallLogDisposition): String
}
