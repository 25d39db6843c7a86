/*
 * Formats a phone number for display, returning the untouched input whenever PhoneNumberHelper
 * yields an empty result.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.focore.common.util.PhoneNumberHelper

/**
 * Implementation of [TextFormatter]
 */
class PhoneNumberNormalizerImpl : TextFormatter {

    override fun formatText(phoneNumber: String): String {
        val formatted = PhoneNumberHelper.instance.formatForDisplay(phoneNumber)
        return if (formatted.isEmpty()) {
            phoneNumber
        } else formatted
    }

}
