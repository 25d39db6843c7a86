/*
 * Helpers for caller numbers: a validity check, E.164 conversion through PhoneNumberHelper, a
 * display form, and a mapping from a Disposition to an action code. NumberUtils forwards to the
 * top-level functions.
 */
package com.zaltevo.cccf.util

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.focore.common.util.PhoneNumberHelper

/**
 * A null disposition, like any value other than VOICEMAIL or BLOCK, maps to "CONTINUE".
 */
fun Disposition?.toActionCode(): String =
  when (this) {
    Disposition.VOICEMAIL -> "VM"
    Disposition.BLOCK -> "RELEASE"
    else -> "CONTINUE"
  }

/**
 * For example, "12345" fails the seven-character minimum, and "Unknown" fails the case-insensitive
 * check.
 */
fun isValidCallerNumber(caller: String?): Boolean =
  !caller.isNullOrBlank() &&
    caller.length >= 7 &&
    !caller.equals("unknown", ignoreCase = true) &&
    !caller.equals("restricted", ignoreCase = true)

/**
 * Falls back to the input when the conversion returns an empty string, whereas cleanNumber returns
 * the conversion result unchanged.
 */
fun String.normalizeNumber(): String = PhoneNumberHelper.instance.toE164(this).ifEmpty { this }

fun String?.cleanNumber(): String = PhoneNumberHelper.instance.toE164(this)

/**
 * Null, "", "-1" and "-2" all become "private". Any other input is converted, and the result may
 * be empty.
 */
fun toDisplayNumber(n: String?): String =
  n?.takeIf { it != "" && it != "-1" && it != "-2" }?.run {
    PhoneNumberHelper.instance.toE164(n)
  } ?: "private"

/** The name the callers use for the helpers above. */
object NumberUtils {
  fun isValidCallerNumber(caller: String?): Boolean = com.zaltevo.cccf.util.isValidCallerNumber(caller)
  fun normalizeNumber(n: String): String = n.normalizeNumber()
  fun cleanNumber(n: String?): String = n.cleanNumber()
  fun toDisplayNumber(n: String?): String = com.zaltevo.cccf.util.toDisplayNumber(n)
}
