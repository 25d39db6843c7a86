/*
 * Normalizes and compares phone numbers with libphonenumber's PhoneNumberUtil. When a number has
 * no country prefix, it is read against a region guessed from the device. That region is the first
 * non-blank value among the SIM country, the network country and a country looked up by mobile
 * country code, with "ZZ" as the last resort. parse returns an E.164 string or null. isNumberMatch
 * accepts the library's exact, national or short national matches, while isNumberFullMatch accepts
 * only an exact match or a shared digit suffix. The PhoneNumberUtil handle and the country table
 * are both filled lazily on first use and kept for the life of the process.
 */
package com.zaltevo.engage.core.util

import android.content.Context
import android.telephony.TelephonyManager

import androidx.annotation.Keep

import com.zaltevo.engage.core.util.MccRegionTables.MCC_COUNTRY_CODE_ISO_V1
import com.zaltevo.engage.core.util.MccRegionTables.MCC_DEFAULT_LANGUAGE_BY_CODE
import com.zaltevo.engage.core.util.log.L

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

@Keep
object PhoneNumberParser {

    /**
     * "ZZ" is the region code PhoneNumberUtil treats as unknown. With it, only numbers that carry
     * their own "+" country code parse; local numbers throw NumberParseException, and parse then
     * returns null.
     */
    private const val REGION_UNKNOWN = "ZZ"
    /**
     * Cached instance from PhoneNumberUtil.getInstance, set by getPhoneNumberUtil on first use and
     * never cleared.
     */
    private var phoneNumberUtil: PhoneNumberUtil? = null

    // Compares the digits of both numbers without leading zeros: true when the shorter one ends the longer one.
    private fun containsAtEnd(input: String, token: String): Boolean {
        val inputDigits = input
                .filter { it.isDigit() } // Keep digits only
                .toCharArray()
                .dropWhile { it == '0' } // Remove leading '0'
                .joinToString("") // Convert to string again
        val tokenDigits = token
                .filter { it.isDigit() } // Keep digits only
                .toCharArray()
                .dropWhile { it == '0' } // Remove leading '0'
                .joinToString("") // Convert to string again
        // The shorter digit string is searched for at the end of the longer one, so argument order
        // does not matter. Example: "+1 (555) 010-2030" gives "15550102030" and "0102030" gives
        // "102030", which it ends with, so true. A value with no digits other than zeros reduces
        // to "" and matches nothing.
        return if (inputDigits.isEmpty() || tokenDigits.isEmpty()) {
            false
        } else if (inputDigits.length < tokenDigits.length) {
            tokenDigits.endsWith(inputDigits)
        } else {
            inputDigits.endsWith(tokenDigits)
        }
    }

    /**
     * Each source returns null rather than a blank value, so the elvis chain moves on to the next
     * one. For example, a non-CDMA phone with no SIM country, no network country and configuration
     * MCC 310 resolves to "us", which parse upper-cases to "US".
     */
    private fun getDefaultRegion(context: Context): String {
        val telephonyManager: TelephonyManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        return getSimCountryIso(telephonyManager) ?: getNetworkCountryIso(telephonyManager)
        ?: getMccToRegionIso(context, telephonyManager)
        ?: REGION_UNKNOWN
    }

    /**
     * CDMA phones try the home operator property first. Any failure there, and every other phone
     * type, falls back to the configuration MCC.
     */
    private fun getMcc(context: Context, telephonyManager: TelephonyManager): Int {
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            // Every Throwable is caught, including a missing class or method, a value shorter than
            // three characters (substring throws) or non-digit text (toInt throws), so the method
            // still returns a number.
            try {
                // Reads the CDMA home operator through the hidden SystemProperties API; the MCC is its first three digits
                return Class.forName("android.os.SystemProperties")
                    .run { getMethod("get", String::class.java).invoke(this, "ro.cdma.home.operator.numeric") as String }
                    .run { substring(0, 3) }
                    .toInt()

            } catch (throwable: Throwable) {
                L.e("region not found for cdma phone type")
            }
        }

        // Also reached after a failed CDMA read, because the catch block only logs.
        return getMccFromConfig(context)
    }

    /**
     * Configuration.mcc is 0 when the platform has no mobile country code, and 0 has no entry in
     * the table, so the later lookup yields null.
     */
    private fun getMccFromConfig(context: Context): Int {
        val config = context.applicationContext.resources.configuration
        return config.mcc
    }

    /**
     * Maps the device MCC to a lowercase ISO country code through MCC_COUNTRY_CODE_ISO_V1. Callers
     * may pass an existing TelephonyManager or let this method fetch one. A missing or blank
     * result becomes null, so getDefaultRegion can fall through to "ZZ". Example: MCC 234 gives
     * "gb", and MCC 999 gives null.
     */
    private fun getMccToRegionIso(context: Context, telephonyManager: TelephonyManager? = null): String? {
        // Only the emptiness of the country table decides whether both tables get filled. If
        // anything adds to the country table before the first lookup, neither table is filled
        // here.
        fun findCountryCode(mMcc: Int): String? {

            // Both tables are filled once, on the first lookup
            if (MCC_COUNTRY_CODE_ISO_V1.isEmpty()) {
                // One language code per listed MCC; several MCCs share a value, for example 310
                // through 316 all map to "en".
                MCC_DEFAULT_LANGUAGE_BY_CODE[225] = "it"
                MCC_DEFAULT_LANGUAGE_BY_CODE[228] = "de"
                MCC_DEFAULT_LANGUAGE_BY_CODE[230] = "cs"
                MCC_DEFAULT_LANGUAGE_BY_CODE[232] = "de"
                MCC_DEFAULT_LANGUAGE_BY_CODE[234] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[235] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[272] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[310] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[311] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[312] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[313] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[314] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[315] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[316] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[440] = "ja"
                MCC_DEFAULT_LANGUAGE_BY_CODE[441] = "ja"
                MCC_DEFAULT_LANGUAGE_BY_CODE[450] = "ko"
                MCC_DEFAULT_LANGUAGE_BY_CODE[460] = "zh"
                MCC_DEFAULT_LANGUAGE_BY_CODE[461] = "zh"
                MCC_DEFAULT_LANGUAGE_BY_CODE[505] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[525] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[530] = "en"
                MCC_DEFAULT_LANGUAGE_BY_CODE[655] = "en"

                // The country table first repeats the MCCs listed above with their countries. More
                // than one MCC can map to the same country: 310 through 316 all give "us", and
                // later 404 and 405 both give "in".
                MCC_COUNTRY_CODE_ISO_V1[225] = "va"
                MCC_COUNTRY_CODE_ISO_V1[228] = "ch"
                MCC_COUNTRY_CODE_ISO_V1[230] = "cz"
                MCC_COUNTRY_CODE_ISO_V1[232] = "at"
                MCC_COUNTRY_CODE_ISO_V1[234] = "gb"
                MCC_COUNTRY_CODE_ISO_V1[235] = "gb"
                MCC_COUNTRY_CODE_ISO_V1[272] = "ie"
                MCC_COUNTRY_CODE_ISO_V1[310] = "us"
                MCC_COUNTRY_CODE_ISO_V1[311] = "us"
                MCC_COUNTRY_CODE_ISO_V1[312] = "us"
                MCC_COUNTRY_CODE_ISO_V1[313] = "us"
                MCC_COUNTRY_CODE_ISO_V1[314] = "us"
                MCC_COUNTRY_CODE_ISO_V1[315] = "us"
                MCC_COUNTRY_CODE_ISO_V1[316] = "us"
                MCC_COUNTRY_CODE_ISO_V1[440] = "jp"
                MCC_COUNTRY_CODE_ISO_V1[441] = "jp"
                MCC_COUNTRY_CODE_ISO_V1[450] = "kr"
                MCC_COUNTRY_CODE_ISO_V1[460] = "cn"
                MCC_COUNTRY_CODE_ISO_V1[461] = "cn"
                MCC_COUNTRY_CODE_ISO_V1[505] = "au"
                MCC_COUNTRY_CODE_ISO_V1[525] = "sg"
                MCC_COUNTRY_CODE_ISO_V1[530] = "nz"
                MCC_COUNTRY_CODE_ISO_V1[655] = "za"

                // The keys from here on are not among those set above, so these assignments add
                // entries and replace none.
                MCC_COUNTRY_CODE_ISO_V1[202] = "gr"
                MCC_COUNTRY_CODE_ISO_V1[204] = "nl"
                MCC_COUNTRY_CODE_ISO_V1[206] = "be"
                MCC_COUNTRY_CODE_ISO_V1[208] = "fr"
                MCC_COUNTRY_CODE_ISO_V1[212] = "mc"
                MCC_COUNTRY_CODE_ISO_V1[213] = "ad"
                MCC_COUNTRY_CODE_ISO_V1[214] = "es"
                MCC_COUNTRY_CODE_ISO_V1[216] = "hu"
                MCC_COUNTRY_CODE_ISO_V1[218] = "ba"
                MCC_COUNTRY_CODE_ISO_V1[219] = "hr"
                MCC_COUNTRY_CODE_ISO_V1[220] = "rs"
                MCC_COUNTRY_CODE_ISO_V1[222] = "it"
                MCC_COUNTRY_CODE_ISO_V1[226] = "ro"
                MCC_COUNTRY_CODE_ISO_V1[231] = "sk"
                MCC_COUNTRY_CODE_ISO_V1[238] = "dk"
                MCC_COUNTRY_CODE_ISO_V1[240] = "se"
                MCC_COUNTRY_CODE_ISO_V1[242] = "no"
                MCC_COUNTRY_CODE_ISO_V1[244] = "fi"
                MCC_COUNTRY_CODE_ISO_V1[246] = "lt"
                MCC_COUNTRY_CODE_ISO_V1[247] = "lv"
                MCC_COUNTRY_CODE_ISO_V1[248] = "ee"
                MCC_COUNTRY_CODE_ISO_V1[250] = "ru"
                MCC_COUNTRY_CODE_ISO_V1[255] = "ua"
                MCC_COUNTRY_CODE_ISO_V1[257] = "by"
                MCC_COUNTRY_CODE_ISO_V1[259] = "md"
                MCC_COUNTRY_CODE_ISO_V1[260] = "pl"
                MCC_COUNTRY_CODE_ISO_V1[262] = "de"
                MCC_COUNTRY_CODE_ISO_V1[266] = "gi"
                MCC_COUNTRY_CODE_ISO_V1[268] = "pt"
                MCC_COUNTRY_CODE_ISO_V1[270] = "lu"
                MCC_COUNTRY_CODE_ISO_V1[274] = "is"
                MCC_COUNTRY_CODE_ISO_V1[276] = "al"
                MCC_COUNTRY_CODE_ISO_V1[278] = "mt"
                MCC_COUNTRY_CODE_ISO_V1[280] = "cy"
                MCC_COUNTRY_CODE_ISO_V1[282] = "ge"
                MCC_COUNTRY_CODE_ISO_V1[283] = "am"
                MCC_COUNTRY_CODE_ISO_V1[284] = "bg"
                MCC_COUNTRY_CODE_ISO_V1[286] = "tr"
                MCC_COUNTRY_CODE_ISO_V1[288] = "fo"
                MCC_COUNTRY_CODE_ISO_V1[289] = "ge"
                MCC_COUNTRY_CODE_ISO_V1[290] = "gl"
                MCC_COUNTRY_CODE_ISO_V1[292] = "sm"
                MCC_COUNTRY_CODE_ISO_V1[293] = "si"
                MCC_COUNTRY_CODE_ISO_V1[294] = "mk"
                MCC_COUNTRY_CODE_ISO_V1[295] = "li"
                MCC_COUNTRY_CODE_ISO_V1[297] = "me"
                MCC_COUNTRY_CODE_ISO_V1[302] = "ca"
                MCC_COUNTRY_CODE_ISO_V1[308] = "pm"
                MCC_COUNTRY_CODE_ISO_V1[330] = "pr"
                MCC_COUNTRY_CODE_ISO_V1[332] = "vi"
                MCC_COUNTRY_CODE_ISO_V1[334] = "mx"
                MCC_COUNTRY_CODE_ISO_V1[338] = "jm"
                MCC_COUNTRY_CODE_ISO_V1[340] = "gp"
                MCC_COUNTRY_CODE_ISO_V1[342] = "bb"
                MCC_COUNTRY_CODE_ISO_V1[344] = "ag"
                MCC_COUNTRY_CODE_ISO_V1[346] = "ky"
                MCC_COUNTRY_CODE_ISO_V1[348] = "vg"
                MCC_COUNTRY_CODE_ISO_V1[350] = "bm"
                MCC_COUNTRY_CODE_ISO_V1[352] = "gd"
                MCC_COUNTRY_CODE_ISO_V1[354] = "ms"
                MCC_COUNTRY_CODE_ISO_V1[356] = "kn"
                MCC_COUNTRY_CODE_ISO_V1[358] = "lc"
                MCC_COUNTRY_CODE_ISO_V1[360] = "vc"
                MCC_COUNTRY_CODE_ISO_V1[362] = "ai"
                MCC_COUNTRY_CODE_ISO_V1[363] = "aw"
                MCC_COUNTRY_CODE_ISO_V1[364] = "bs"
                MCC_COUNTRY_CODE_ISO_V1[365] = "ai"
                MCC_COUNTRY_CODE_ISO_V1[366] = "dm"
                MCC_COUNTRY_CODE_ISO_V1[368] = "cu"
                MCC_COUNTRY_CODE_ISO_V1[370] = "do"
                MCC_COUNTRY_CODE_ISO_V1[372] = "ht"
                MCC_COUNTRY_CODE_ISO_V1[374] = "tt"
                MCC_COUNTRY_CODE_ISO_V1[376] = "tc"
                MCC_COUNTRY_CODE_ISO_V1[400] = "az"
                MCC_COUNTRY_CODE_ISO_V1[401] = "kz"
                MCC_COUNTRY_CODE_ISO_V1[402] = "bt"
                MCC_COUNTRY_CODE_ISO_V1[404] = "in"
                MCC_COUNTRY_CODE_ISO_V1[405] = "in"
                MCC_COUNTRY_CODE_ISO_V1[410] = "pk"
                MCC_COUNTRY_CODE_ISO_V1[412] = "af"
                MCC_COUNTRY_CODE_ISO_V1[413] = "lk"
                MCC_COUNTRY_CODE_ISO_V1[414] = "mm"
                MCC_COUNTRY_CODE_ISO_V1[415] = "lb"
                MCC_COUNTRY_CODE_ISO_V1[416] = "jo"
                MCC_COUNTRY_CODE_ISO_V1[417] = "sy"
                MCC_COUNTRY_CODE_ISO_V1[418] = "iq"
                MCC_COUNTRY_CODE_ISO_V1[419] = "kw"
                MCC_COUNTRY_CODE_ISO_V1[420] = "sa"
                MCC_COUNTRY_CODE_ISO_V1[421] = "ye"
                MCC_COUNTRY_CODE_ISO_V1[422] = "om"
                MCC_COUNTRY_CODE_ISO_V1[423] = "ps"
                MCC_COUNTRY_CODE_ISO_V1[424] = "ae"
                MCC_COUNTRY_CODE_ISO_V1[425] = "il"
                MCC_COUNTRY_CODE_ISO_V1[426] = "bh"
                MCC_COUNTRY_CODE_ISO_V1[427] = "qa"
                MCC_COUNTRY_CODE_ISO_V1[428] = "mn"
                MCC_COUNTRY_CODE_ISO_V1[429] = "np"
                MCC_COUNTRY_CODE_ISO_V1[430] = "ae"
                MCC_COUNTRY_CODE_ISO_V1[431] = "ae"
                MCC_COUNTRY_CODE_ISO_V1[432] = "ir"
                MCC_COUNTRY_CODE_ISO_V1[434] = "uz"
                MCC_COUNTRY_CODE_ISO_V1[436] = "tj"
                MCC_COUNTRY_CODE_ISO_V1[437] = "kg"
                MCC_COUNTRY_CODE_ISO_V1[438] = "tm"
                MCC_COUNTRY_CODE_ISO_V1[452] = "vn"
                MCC_COUNTRY_CODE_ISO_V1[454] = "hk"
                MCC_COUNTRY_CODE_ISO_V1[455] = "mo"
                MCC_COUNTRY_CODE_ISO_V1[456] = "kh"
                MCC_COUNTRY_CODE_ISO_V1[457] = "la"
                MCC_COUNTRY_CODE_ISO_V1[466] = "tw"
                MCC_COUNTRY_CODE_ISO_V1[467] = "kp"
                MCC_COUNTRY_CODE_ISO_V1[470] = "bd"
                MCC_COUNTRY_CODE_ISO_V1[472] = "mv"
                MCC_COUNTRY_CODE_ISO_V1[502] = "my"
                MCC_COUNTRY_CODE_ISO_V1[510] = "id"
                MCC_COUNTRY_CODE_ISO_V1[514] = "tl"
                MCC_COUNTRY_CODE_ISO_V1[515] = "ph"
                MCC_COUNTRY_CODE_ISO_V1[520] = "th"
                MCC_COUNTRY_CODE_ISO_V1[528] = "bn"
                MCC_COUNTRY_CODE_ISO_V1[534] = "mp"
                MCC_COUNTRY_CODE_ISO_V1[535] = "gu"
                MCC_COUNTRY_CODE_ISO_V1[536] = "nr"
                MCC_COUNTRY_CODE_ISO_V1[537] = "pg"
                MCC_COUNTRY_CODE_ISO_V1[539] = "to"
                MCC_COUNTRY_CODE_ISO_V1[540] = "sb"
                MCC_COUNTRY_CODE_ISO_V1[541] = "vu"
                MCC_COUNTRY_CODE_ISO_V1[542] = "fj"
                MCC_COUNTRY_CODE_ISO_V1[543] = "wf"
                MCC_COUNTRY_CODE_ISO_V1[544] = "as"
                MCC_COUNTRY_CODE_ISO_V1[545] = "ki"
                MCC_COUNTRY_CODE_ISO_V1[546] = "nc"
                MCC_COUNTRY_CODE_ISO_V1[547] = "pf"
                MCC_COUNTRY_CODE_ISO_V1[548] = "ck"
                MCC_COUNTRY_CODE_ISO_V1[549] = "ws"
                MCC_COUNTRY_CODE_ISO_V1[550] = "fm"
                MCC_COUNTRY_CODE_ISO_V1[551] = "mh"
                MCC_COUNTRY_CODE_ISO_V1[552] = "pw"
                MCC_COUNTRY_CODE_ISO_V1[602] = "eg"
                MCC_COUNTRY_CODE_ISO_V1[603] = "dz"
                MCC_COUNTRY_CODE_ISO_V1[604] = "ma"
                MCC_COUNTRY_CODE_ISO_V1[605] = "tn"
                MCC_COUNTRY_CODE_ISO_V1[606] = "ly"
                MCC_COUNTRY_CODE_ISO_V1[607] = "gm"
                MCC_COUNTRY_CODE_ISO_V1[608] = "sn"
                MCC_COUNTRY_CODE_ISO_V1[609] = "mr"
                MCC_COUNTRY_CODE_ISO_V1[610] = "ml"
                MCC_COUNTRY_CODE_ISO_V1[611] = "gn"
                MCC_COUNTRY_CODE_ISO_V1[612] = "ci"
                MCC_COUNTRY_CODE_ISO_V1[613] = "bf"
                MCC_COUNTRY_CODE_ISO_V1[614] = "ne"
                MCC_COUNTRY_CODE_ISO_V1[615] = "tg"
                MCC_COUNTRY_CODE_ISO_V1[616] = "bj"
                MCC_COUNTRY_CODE_ISO_V1[617] = "mu"
                MCC_COUNTRY_CODE_ISO_V1[618] = "lr"
                MCC_COUNTRY_CODE_ISO_V1[619] = "sl"
                MCC_COUNTRY_CODE_ISO_V1[620] = "gh"
                MCC_COUNTRY_CODE_ISO_V1[621] = "ng"
                MCC_COUNTRY_CODE_ISO_V1[622] = "td"
                MCC_COUNTRY_CODE_ISO_V1[623] = "cf"
                MCC_COUNTRY_CODE_ISO_V1[624] = "cm"
                MCC_COUNTRY_CODE_ISO_V1[625] = "cv"
                MCC_COUNTRY_CODE_ISO_V1[626] = "st"
                MCC_COUNTRY_CODE_ISO_V1[627] = "gq"
                MCC_COUNTRY_CODE_ISO_V1[628] = "ga"
                MCC_COUNTRY_CODE_ISO_V1[629] = "cg"
                MCC_COUNTRY_CODE_ISO_V1[630] = "cd"
                MCC_COUNTRY_CODE_ISO_V1[631] = "ao"
                MCC_COUNTRY_CODE_ISO_V1[632] = "gw"
                MCC_COUNTRY_CODE_ISO_V1[633] = "sc"
                MCC_COUNTRY_CODE_ISO_V1[634] = "sd"
                MCC_COUNTRY_CODE_ISO_V1[635] = "rw"
                MCC_COUNTRY_CODE_ISO_V1[636] = "et"
                MCC_COUNTRY_CODE_ISO_V1[637] = "so"
                MCC_COUNTRY_CODE_ISO_V1[638] = "dj"
                MCC_COUNTRY_CODE_ISO_V1[639] = "ke"
                MCC_COUNTRY_CODE_ISO_V1[640] = "tz"
                MCC_COUNTRY_CODE_ISO_V1[641] = "ug"
                MCC_COUNTRY_CODE_ISO_V1[642] = "bi"
                MCC_COUNTRY_CODE_ISO_V1[643] = "mz"
                MCC_COUNTRY_CODE_ISO_V1[645] = "zm"
                MCC_COUNTRY_CODE_ISO_V1[646] = "mg"
                MCC_COUNTRY_CODE_ISO_V1[647] = "re"
                MCC_COUNTRY_CODE_ISO_V1[648] = "zw"
                MCC_COUNTRY_CODE_ISO_V1[649] = "na"
                MCC_COUNTRY_CODE_ISO_V1[650] = "mw"
                MCC_COUNTRY_CODE_ISO_V1[651] = "ls"
                MCC_COUNTRY_CODE_ISO_V1[652] = "bw"
                MCC_COUNTRY_CODE_ISO_V1[653] = "sz"
                MCC_COUNTRY_CODE_ISO_V1[654] = "km"
                MCC_COUNTRY_CODE_ISO_V1[657] = "er"
                MCC_COUNTRY_CODE_ISO_V1[702] = "bz"
                MCC_COUNTRY_CODE_ISO_V1[704] = "gt"
                MCC_COUNTRY_CODE_ISO_V1[706] = "sv"
                MCC_COUNTRY_CODE_ISO_V1[708] = "hn"
                MCC_COUNTRY_CODE_ISO_V1[710] = "ni"
                MCC_COUNTRY_CODE_ISO_V1[712] = "cr"
                MCC_COUNTRY_CODE_ISO_V1[714] = "pa"
                MCC_COUNTRY_CODE_ISO_V1[716] = "pe"
                MCC_COUNTRY_CODE_ISO_V1[722] = "ar"
                MCC_COUNTRY_CODE_ISO_V1[724] = "br"
                MCC_COUNTRY_CODE_ISO_V1[730] = "cl"
                MCC_COUNTRY_CODE_ISO_V1[732] = "co"
                MCC_COUNTRY_CODE_ISO_V1[734] = "ve"
                MCC_COUNTRY_CODE_ISO_V1[736] = "bo"
                MCC_COUNTRY_CODE_ISO_V1[738] = "gy"
                MCC_COUNTRY_CODE_ISO_V1[740] = "ec"
                MCC_COUNTRY_CODE_ISO_V1[742] = "gf"
                MCC_COUNTRY_CODE_ISO_V1[744] = "py"
                MCC_COUNTRY_CODE_ISO_V1[746] = "sr"
                MCC_COUNTRY_CODE_ISO_V1[748] = "uy"
                MCC_COUNTRY_CODE_ISO_V1[750] = "fk"
            }

            // A key absent from the table, such as 0, returns null.
            return MCC_COUNTRY_CODE_ISO_V1[mMcc]
        }

        // A TelephonyManager is fetched only when the caller passed none; getDefaultRegion always
        // passes its own.
        val mcc = getMcc(
            context,
            telephonyManager ?: context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        )

        val get: String? = findCountryCode(mcc)

        // A blank table value is treated the same as a missing one, so null stays the only "no
        // answer" for the elvis chain.
        return if (get.isNullOrBlank()) {
            null
        } else {
            get
        }
    }

    /**
     * Follows the same blank-to-null rule as getSimCountryIso. The network country comes from the
     * registered network, so while roaming it can differ from the SIM country.
     */
    private fun getNetworkCountryIso(telephonyManager: TelephonyManager): String? {
        val networkCountryIso = telephonyManager.networkCountryIso
        return if (networkCountryIso.isNullOrBlank()) {
            null
        } else {
            networkCountryIso
        }
    }

    /**
     * Lazily initializes the [PhoneNumberUtil] instance.
     */
    private fun getPhoneNumberUtil(context: Context): PhoneNumberUtil = phoneNumberUtil ?: kotlin.run {
        // The only check made here is for an application context; PhoneNumberUtil.getInstance
        // itself takes no context.
        val applicationContext = context.applicationContext
        if (applicationContext == null) {
            throw IllegalArgumentException("context could not be null.")
        }
        // getInstance returns the library's shared instance; storing it lets later calls skip both
        // the context check and the library call.
        PhoneNumberUtil.getInstance().also {
                phoneNumberUtil = it
            }
    }

    /**
     * Checked first by getDefaultRegion. A null or empty SIM country, as when no SIM is present,
     * returns null so the next source is tried.
     */
    private fun getSimCountryIso(telephonyManager: TelephonyManager): String? {
        val simCountryIso = telephonyManager.simCountryIso
        return if (simCountryIso.isNullOrBlank()) {
            null
        } else {
            simCountryIso
        }
    }

    /**
     * Only EXACT_MATCH from the library is taken as true directly. Every other result, including
     * NSN_MATCH, SHORT_NSN_MATCH and NOT_A_NUMBER, goes to the digit-suffix test, so a full number
     * and a shorter local form can still match when their digits end the same. Any exception,
     * including the one getPhoneNumberUtil throws, is logged and gives false.
     */
    fun isNumberFullMatch(context: Context, number1: String, number2: String): Boolean = try {
        // This isNumberMatch is PhoneNumberUtil's own method applied to the two raw strings, not
        // this object's isNumberMatch.
        when (getPhoneNumberUtil(context).isNumberMatch(number1, number2)) {
            PhoneNumberUtil.MatchType.EXACT_MATCH -> true
            else -> containsAtEnd(number1, number2)
        }
    } catch (exception: Exception) {
        L.e(exception.toString())
        false
    }

    /**
     * Accepts exact, national-significant-number and short NSN matches from the library; NO_MATCH
     * and NOT_A_NUMBER give false, with no digit-suffix fallback. Example: "+1 555 010 2030"
     * against "555 010 2030" has a country code on only one side, which the library reports as
     * NSN_MATCH, so the result is true.
     */
    fun isNumberMatch(context: Context, number1: String, number2: String): Boolean = try {
        when (getPhoneNumberUtil(context).isNumberMatch(number1, number2)) {
            PhoneNumberUtil.MatchType.EXACT_MATCH -> true
            PhoneNumberUtil.MatchType.NSN_MATCH -> true
            PhoneNumberUtil.MatchType.SHORT_NSN_MATCH -> true
            else -> false
        }
    } catch (exception: Exception) {
        L.e(exception.toString())
        false
    }

    /**
     * Converts a raw number to E.164, using the device region for numbers without a "+" prefix.
     * Example: with region "US", "(555) 010-2030" becomes "+15550102030". A null input returns
     * null without touching the library. Only NumberParseException is caught, so the
     * IllegalArgumentException from getPhoneNumberUtil reaches the caller.
     */
    fun parse(number: String?, context: Context): String? {
        if (number == null) return null

        return try {
            getPhoneNumberUtil(context).run {
                // getDefaultRegion yields lowercase codes from the telephony and table sources, so
                // the code is upper-cased to the form PhoneNumberUtil uses, for example "gb" to
                // "GB".
                parse(
                    number,
                    getDefaultRegion(context).uppercase()
                ).let {
                    // E.164 drops spaces, punctuation and any national trunk prefix, so different
                    // spellings of one number give the same string.
                    format(it, PhoneNumberUtil.PhoneNumberFormat.E164)
                }
            }
        } catch (exception: NumberParseException) {
            // The failure is reported both as a stack trace and through L.e; the null return tells
            // callers the number could not be read.
            exception.printStackTrace()
            L.e(exception.toString())
            null
        }
    }
}
