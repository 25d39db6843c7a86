/*
 * Validates, normalizes and formats phone number strings on top of one shared PhoneNumberUtil.
 * Validation parses the text, checks that its calling code belongs to the requested region, and
 * then matches the national significant number against that region's type descriptions, accepting
 * it only when some type other than UNKNOWN matches; the metadata lookups and pattern matches
 * reach private library methods through reflection. The formatters parse with US as the default
 * region and return an empty string on failure, while the digit extractors scan raw characters
 * without the library.
 */
package com.zaltevo.focore.common.util

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType

object PhoneNumberHelper {
    /**
     * Obtained once from getInstance and shared by every method here.
     */
    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /** Callers reach the helper as PhoneNumberHelper.instance. */
    val instance: PhoneNumberHelper get() = this

    /**
     * Returns false for blank, digitless or unparseable text, for a calling code other than the
     * region's, and for numbers that match no type description. Example: "+44 20 7946 0000" with
     * the default region parses to calling code 44, which differs from the US code 1, so the
     * region check returns false.
     */
    fun isValidNumber(number: String, regionCode: String = "US"): Boolean {
        var phoneNumberType:PhoneNumberType
        //non empty phone number
        if (!number.isNotBlank()) {
            return false;
        }

        //must contain at least one digit
        if(!number.toCharArray().any { Character.isDigit(it)})  {
            return false;
        }

        // Only NumberParseException is caught; exceptions thrown by the reflective helpers
        // propagate to the caller.
        val phoneNumber = try {
            phoneNumberUtil.parse(number, regionCode)
        } catch(numberParseException: NumberParseException) {
            return false;
        }
        val countryCode = phoneNumber.countryCode
        val metadata = phoneNumberUtil.getMetadataForRegionOrCallingCode(countryCode, regionCode)

        // A null lookup result rejects the number instead of classifying it.
        if (metadata == null) {
            return false;
        }

        // For regionCode "001" this comparison is skipped and only the metadata above is used.
        if ("001" != regionCode) {
            // The parsed country code must belong to the given region.
            val phoneNumericRegion = phoneNumberUtil.getMetadataForRegion(regionCode)
            if (phoneNumericRegion == null) {
                // An unknown region code is thrown as a caller error, unlike the other failures,
                // which return false.
                throw IllegalArgumentException("Invalid region code: $regionCode")
            }

            val countryCodeToCompare = phoneNumericRegion.countryCode
            if (countryCode != countryCodeToCompare) {
                return false;
            }
        }
        val nationalSignificantNumber = phoneNumberUtil.getNationalSignificantNumber(phoneNumber);

        if (!phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber, metadata.generalDesc)) {
            return false;
        }

        //region check phone number type
        if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber, metadata.premiumRate)) {
            phoneNumberType = PhoneNumberType.PREMIUM_RATE
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber, metadata.tollFree)) {
            phoneNumberType = PhoneNumberType.TOLL_FREE
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber, metadata.sharedCost)) {
            phoneNumberType = PhoneNumberType.SHARED_COST
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.voip)) {
            phoneNumberType = PhoneNumberType.VOIP
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.personalNumber)) {
            phoneNumberType = PhoneNumberType.PERSONAL_NUMBER
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.pager)) {
            phoneNumberType = PhoneNumberType.PAGER
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.uan)) {
            phoneNumberType = PhoneNumberType.UAN
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.voicemail)) {
            phoneNumberType = PhoneNumberType.VOICEMAIL
        } else if (phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.fixedLine)) {
            // When mobile and fixed-line share one pattern, a fixed-line match counts as either
            // type and the mobile branch below is skipped, so a number matching no other
            // description ends as UNKNOWN.
            if (metadata.sameMobileAndFixedLinePattern ||
                phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.mobile)
            ) {
                phoneNumberType = PhoneNumberType.FIXED_LINE_OR_MOBILE
            } else {
                phoneNumberType = PhoneNumberType.FIXED_LINE
            }
        } else if (!metadata.sameMobileAndFixedLinePattern &&
            phoneNumberUtil.isNumberMatchingDesc(nationalSignificantNumber,metadata.mobile)
        ) {
            phoneNumberType = PhoneNumberType.MOBILE
        } else {
            phoneNumberType = PhoneNumberType.UNKNOWN;
        }
        //endregion check phone number type

        if (phoneNumberType == PhoneNumberType.UNKNOWN){
            return false
        }

        return true
    }

    // Converts a phone number to E.164 format
    fun toE164(phoneNumber: String?): String {
        var e164Format: String = ""
        try {
            // Text without a leading plus is read as a US number, so "(650) 253-0000" becomes
            // "+16502530000"; unparseable input leaves the empty string.
            val parsedPhoneNumber = phoneNumberUtil.parse(phoneNumber, "US")
            e164Format = phoneNumberUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            //Invalid phone number format
        }

        return e164Format
    }

    // National format for country code 1, international format otherwise
    fun formatForDisplay(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) {
            return ""
        }

        try {
            val phoneNumberObj = phoneNumberUtil.parse(phoneNumber, "US")
            // Calling code 1 gets national format without the prefix, while other codes keep their
            // + prefix in international format.
            val formattedNumber = if (phoneNumberObj.countryCode == 1) {
                phoneNumberUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            } else {
                phoneNumberUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            }
            return formattedNumber
        } catch (e: NumberParseException) {
            // Invalid phone number format
        }

        return ""
    }

    /**
     * Cuts the number at the first x or X, so "555-1234 x12" gives "5551234".
     */
    @Synchronized
    fun extractDigitsBeforeExtension(text: String): String {
        return extractDigits(text, true)
    }
    
    /**
     * Both extractors lock the PhoneNumberHelper object, so calls to them run one at a time.
     */
    @Synchronized
    fun extractDigits(text: String, stopAtExtensionIdentifier: Boolean): String {
        val numberBuilder = StringBuilder()
        var character: Char
        var index = 0
        val length: Int = text.length
        while (index < length) {
            character = text[index]
            // Without the extension stop, "555-1234 x12" gives "555123412"; empty text or text
            // without digits gives an empty string.
            if (stopAtExtensionIdentifier && (character == 'x' || character == 'X')) {
                break
            }
            if (Character.isDigit(character)) {
                numberBuilder.append(character)
            }
            index++
        }
        return numberBuilder.toString()
    }
}

// The library keeps these three helpers of PhoneNumberUtil to itself: they are reached by reflection.
private fun PhoneNumberUtil.hidden(name: String, types: Array<Class<*>>, vararg args: Any?): Any? =
    PhoneNumberUtil::class.java.getDeclaredMethod(name, *types).apply { isAccessible = true }.invoke(this, *args)

/**
 * Casting to PhoneMetadata? lets a null lookup reach the null check in isValidNumber instead of
 * failing here.
 */
private fun PhoneNumberUtil.getMetadataForRegionOrCallingCode(countryCode: Int, regionCode: String) =
    hidden("getMetadataForRegionOrCallingCode", arrayOf(Int::class.java, String::class.java), countryCode, regionCode) as PhoneMetadata?

private fun PhoneNumberUtil.getMetadataForRegion(regionCode: String) =
    hidden("getMetadataForRegion", arrayOf(String::class.java), regionCode) as PhoneMetadata?

private fun PhoneNumberUtil.isNumberMatchingDesc(nationalNumber: String, desc: PhoneNumberDesc) =
    hidden("isNumberMatchingDesc", arrayOf(String::class.java, PhoneNumberDesc::class.java), nationalNumber, desc) as Boolean
