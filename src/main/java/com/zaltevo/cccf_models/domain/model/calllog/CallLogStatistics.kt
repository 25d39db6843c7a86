/*
 * Holds the counts of blocked and identified calls as plain integers.
 */
package com.zaltevo.cccf_models.domain.model.calllog

data class CallLogStatistics(
    val blocked: Int,
    val identified: Int
)
