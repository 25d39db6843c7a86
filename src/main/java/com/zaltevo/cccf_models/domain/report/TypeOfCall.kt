/*
 * Lists the call types that a report's typeOfCall can hold, each with a string resource for its
 * label.
 */
package com.zaltevo.cccf_models.domain.report

import androidx.annotation.StringRes
import com.eldevex.android.R

enum class TypeOfCall(@StringRes val labelRes: Int) {
    FINANCE_OR_DEBT(R.string.type_of_call_finance_debt),
    SALES_OR_MARKETING(R.string.type_of_call_sales_marketing),
    SCAM_OR_FRAUD(R.string.type_of_call_scam_fraud),

    AUTOMATED_NOTIFICATIONS(R.string.type_of_call_notifications),
    CHARITY(R.string.type_of_call_charity),
    POLITICAL(R.string.type_of_call_political),
    SURVEY(R.string.type_of_call_survey),

    PHARMACY(R.string.type_of_call_pharmacy),
    /**
     * This is not the same constant as ReportCategory.OTHER, because the two enums are separate
     * types.
     */
    OTHER(R.string.type_of_call_other)
}
