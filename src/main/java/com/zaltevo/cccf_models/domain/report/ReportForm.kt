/*
 * Holds a mutable report for one reportId, and toString prints its fields only once both the call
 * type and the content are set.
 */
package com.zaltevo.cccf_models.domain.report

class ReportForm(val reportId: String) {

    /**
     * Reading this or contentOfCall before it is assigned throws, so toString checks isInitialized
     * first.
     */
    lateinit var typeOfCall: TypeOfCall

    lateinit var contentOfCall: ReportCategory
    var actionsTaken: List<ReportReason> = listOf()
    var comments: String = ""

    override fun toString(): String {
        if (this::typeOfCall.isInitialized && this::contentOfCall.isInitialized) {
            val actions: String = actionsTaken.joinToString(", ") { it.name }

            return  "Type of Call: ${typeOfCall.name}\n" +
                    "Content of Call: ${contentOfCall.name}\n" +
                    "Actions Taken: $actions\n" +
                    "Comments: $comments"
        }

        return "Report form is not complete yet"
    }
}
