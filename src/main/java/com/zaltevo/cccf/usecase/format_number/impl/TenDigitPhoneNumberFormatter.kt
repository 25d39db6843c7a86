/*
 * Reduces a phone number to ten digits taken from a helper-extracted digit string, throwing
 * InvalidPhoneNumberException when fewer remain.
 */
package com.zaltevo.cccf.usecase.format_number.impl

import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf_models.domain.exception.PhoneNumberException
import com.zaltevo.focore.common.util.PhoneNumberHelper

class TenDigitPhoneNumberFormatter : PhoneNumberFormatter, PhoneNumberFormatterWithOptions {
	/**
	 * Ignores validate, so the ten-digit check below always applies.
	 */
	override fun format(phoneNumber: String, validate: Boolean): String = format(phoneNumber)

	override fun format(phoneNumber: String): String {
		var formatted = PhoneNumberHelper.extractDigitsBeforeExtension(phoneNumber)

		if (formatted.length > 10) {
			// Keeps the last ten digits, for example 15551234567 becomes 5551234567.
			formatted = formatted.substring(formatted.length - 10, formatted.length)
		}
		if (formatted.length != 10) {
			throw PhoneNumberException.InvalidPhoneNumberException(phoneNumber)
		}

		return formatted
	}
}
