package com.zaltevo.cccf.usecase.format_number

interface PhoneNumberFormatterWithOptions {
	/**
	 * Callers must handle both a thrown exception and a null result.
	 */
	@Throws(Exception::class)
	fun format(phoneNumber: String, validate: Boolean = true): String?
}
