/*
 * Maps call-log directions, category severities and block dispositions to Android display
 * resources. Only dispositionText resolves a localized string through the held Context. The other
 * three methods return raw resource ids (colors or drawables), which callers resolve themselves.
 * Each mapping is a plain lookup with no state, so the same input always gives the same id.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.format.DisplayFormatter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.eldevex.android.R

/**
 * Implementation of [DisplayFormatter]
 */
class DispositionDesignConfig(val context: Context) : DisplayFormatter {

    /**
     * The when has no else branch, so adding a CallLogDisposition constant stops compilation here
     * until it is mapped; the text follows the Context's current locale.
     */
    override fun dispositionText(disposition: CallLogDisposition): String {
        return when (disposition) {
            CallLogDisposition.BLOCKED -> context.getString(R.string.disposition_text_blocked_call)
            CallLogDisposition.SENT_TO_VOICEMAIL -> {
                context.getString(R.string.disposition_text_call_sent_to_vm)
            }

            CallLogDisposition.INCOMING -> context.getString(R.string.disposition_text_incoming_call)
            CallLogDisposition.OUTGOING -> context.getString(R.string.disposition_text_outgoing_call)
            CallLogDisposition.MISSED -> context.getString(R.string.disposition_text_missed_call)
        }
    }

    /**
     * Returns a color resource id; any severity outside 0..2, such as 3 or -1, falls to the
     * unknown color.
     */
    override fun categoryIcon(category: Category): Int {
        // Severity 0 is the highest, 2 the lowest
        return when (category.severity) {
            0 -> R.color.colorSeverityHigh
            1 -> R.color.colorSeverityMedium
            2 -> R.color.colorSeverityLow
            else -> R.color.colorSeverityUnknown
        }
    }

    override fun dispositionIcon(disposition: CallLogDisposition): Int {
        return when (disposition) {
            CallLogDisposition.BLOCKED -> R.drawable.ic_block
            CallLogDisposition.SENT_TO_VOICEMAIL -> R.drawable.ic_voicemail_incoming
            CallLogDisposition.INCOMING -> R.drawable.ic_call_incoming
            CallLogDisposition.OUTGOING -> R.drawable.ic_call_outgoing
            CallLogDisposition.MISSED -> R.drawable.ic_missed
        }
    }

    /**
     * BLOCK and VOICEMAIL reuse the same drawables that dispositionIcon gives BLOCKED and
     * SENT_TO_VOICEMAIL.
     */
    override fun dispositionSeverity(disposition: Disposition): Int {
        return when (disposition) {
            Disposition.BLOCK -> R.drawable.ic_block
            Disposition.VOICEMAIL -> R.drawable.ic_voicemail_incoming
            Disposition.ALLOW -> R.drawable.ic_allow
        }
    }
}
