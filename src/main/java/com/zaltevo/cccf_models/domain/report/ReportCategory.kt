/*
 * Lists the report content categories, each carrying a string resource for its on-screen label.
 */
package com.zaltevo.cccf_models.domain.report

import androidx.annotation.StringRes
import com.eldevex.android.R

enum class ReportCategory(@StringRes val labelRes: Int) {
    CAR_WARRANTY(R.string.report_question_44),
    IRS(R.string.report_question_45),
    LOTTERY(R.string.report_question_46),
    MALWARE_PC_VIRUS(R.string.report_question_47),

    DONT_OWN_DEBT(R.string.report_question_37),
    DO_OWN_DEBT(R.string.report_question_38),
    CALLING_FOR_SOMEONE_ELSE(R.string.report_question_39),

    OTHER(R.string.report_question_48),

    /**
     * Holds -1 instead of a string resource and appears in no ReportConfig list.
     */
    UNKNOWN(-1),
}
