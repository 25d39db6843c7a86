package androidx.core.provider

import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf_models.domain.exception.PhoneNumberException
import com.zaltevo.focore.common.util.PhoneNumberHelper

/**
 * The number formatter the shrinker moved here, which the caller-action, identity and call-log
 * classes are given: E.164, the form of the stored lookups, offenders and imported calls and of
 * the incoming-call check. An unparsable number is refused when validated, otherwise kept.
 */
class m : PhoneNumberFormatterWithOptions {
    override fun format(phoneNumber: String, validate: Boolean): String =
        PhoneNumberHelper.toE164(phoneNumber).ifEmpty {
            if (validate) throw PhoneNumberException.InvalidPhoneNumberException(phoneNumber) else phoneNumber
        }
}
