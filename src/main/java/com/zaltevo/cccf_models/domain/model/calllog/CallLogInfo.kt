/*
 * One call log entry; Java serialization of it also requires the Category value to be
 * Serializable.
 */
package com.zaltevo.cccf_models.domain.model.calllog

import com.zaltevo.cccf_models.domain.model.category.Category

import java.io.Serializable

data class CallLogInfo(
    val time: Long,
    val phoneNumber: String,
    val name: String?,
    val category: Category,
    val disposition: CallLogDisposition,
    val ttl: Long
) : Serializable
