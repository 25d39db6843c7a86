/*
 * Functional interface that maps a raw phone number to a formatted string.
 */
package com.zaltevo.cccf.usecase.format_number

fun interface PhoneNumberFormatter {
	fun format(phoneNumber: String): String
}
