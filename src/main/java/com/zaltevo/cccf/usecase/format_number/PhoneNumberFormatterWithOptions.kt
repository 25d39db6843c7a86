package com.zaltevo.cccf.usecase.format_number

interface PhoneNumberFormatterWithOptions {
	/**
	 * Callers must handle a thrown exception.
	 */
	@Throws(Exception::class)
	fun format(phoneNumber: String, validate: Boolean = true): String
}
