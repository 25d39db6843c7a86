package com.zaltevo.cccf.internal.call_log

import android.content.Context

/**
 * Frequency counts call-log rows; a number needs at least two. Callers must hold call-log read
 * permission.
 */
interface CallLogQuery {

  /**
   * @param context - android context
   * @return list of unique phone numbers called at least twice in the past thirty days
   *   Note: *** THIS REQUIRES CALL LOG READ PERMISSION ***
   */
  fun getFrequentNumbers(context: Context): List<String>

  /**
   * @param context - android context
   * @param number  - phone number to check for frequent caller
   * @return true if the number was called at least twice in the past 30 days.
   *   Note: *** THIS REQUIRES CALL LOG READ PERMISSION ***
   */
  fun isFrequentCaller(context: Context, number: String): Boolean
}
