/*
 * Groups categories and reasons into fixed read-only lists: two category sets and two reason sets.
 */
package com.zaltevo.cccf_models.domain.report

object ReportConfig {
    val callCategories = listOf(
        ReportCategory.CAR_WARRANTY,
        ReportCategory.IRS,
        ReportCategory.LOTTERY,
        ReportCategory.MALWARE_PC_VIRUS,
        ReportCategory.OTHER,
    )

    val debtCategories = listOf(ReportCategory.DONT_OWN_DEBT, ReportCategory.DO_OWN_DEBT, ReportCategory.CALLING_FOR_SOMEONE_ELSE )
    /**
     * Holds no categories; the type argument is needed because listOf() cannot infer it here.
     */
    val emptyCategories = listOf<ReportCategory>()

    val primaryReasons = listOf(
        ReportReason.ROBOCALL_OR_RECORDED_MESSAGE,
        ReportReason.ASKED_FOR_PERSONAL_INFO,
        ReportReason.CALLER_HAD_MY_PERSONAL_INFO,
        ReportReason.SAID_I_WON_A_PRIZE,
        ReportReason.DEMANDED_MONEY_AND_THREATENED
    )

    /**
     * ROBOCALL_OR_RECORDED_MESSAGE is in both reason lists, so merging the lists would duplicate
     * it.
     */
    val secondaryReasons = listOf(
        ReportReason.ROBOCALL_OR_RECORDED_MESSAGE,
        ReportReason.TOLD_THEM_TO_STOP_CALLING,
        ReportReason.DONE_BUSINESS_WITH_CALLER
    )


}
