/*
 * Names the subsets a call log listing can be narrowed to.
 */
package com.zaltevo.cccf_models.domain.model.calllog

enum class CallLogFilter {
    ALL, BLOCKED, VOICEMAIL
}
