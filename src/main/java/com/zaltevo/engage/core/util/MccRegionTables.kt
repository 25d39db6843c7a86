/*
 * Two mutable, shared maps keyed by mobile country code; both start empty.
 */
package com.zaltevo.engage.core.util

object MccRegionTables {
    @JvmField
    val MCC_COUNTRY_CODE_ISO_V1 = HashMap<Int, String>()
    @JvmField
    val MCC_DEFAULT_LANGUAGE_BY_CODE = HashMap<Int, String>()
}
