/*
 * Phone-number failures with fixed messages; the invalid-number message embeds the raw input,
 * showing 'null' when none is given.
 */
package com.zaltevo.cccf_models.domain.exception

sealed class PhoneNumberException(message: String) : ModelException(message) {

    class InvalidPhoneNumberException(phoneNumber: String?) :
        PhoneNumberException("'$phoneNumber' could not be formatted into an E-164 phone number")

    /**
     * The e164 and lineType arguments do not change the message.
     */
    class UserNotRegisteredException(e164: String? = null, lineType: Int = 0) :
        PhoneNumberException("User is not registered")
}
