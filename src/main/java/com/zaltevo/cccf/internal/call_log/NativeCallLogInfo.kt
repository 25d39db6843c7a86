/*
 * One call log row: cleaned number, cached name or null, date, disposition.
 */
package com.zaltevo.cccf.internal.call_log

import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition

data class NativeCallLogInfo(
  val phoneNumber: String,
  val name: String?,
  val time: Long,
  val disposition: CallLogDisposition
)
