@file:JvmName("d")

package com.google.android.play.core.common

import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import java.net.IDN
import java.net.InetAddress
import java.util.Locale

@JvmField
val a_4 = CallerDetailsFactoryImpl()

/**
 * Parses an IPv6 address. This code assumes that the address portion of the
 * string does not have any delimiters around it.
 */
fun a(host: String, pos: Int, limit: Int): InetAddress? {
    var pos = pos
    val address = ByteArray(16)
    var b = 0
    var compress = -1
    var groupOffset = -1

    while (pos < limit) {
        // Sixteen bytes hold eight groups; another group would overflow the array.
        if (b == address.size) {
            return null // Too many groups.
        }

        // Read a delimiter.
        if (pos + 2 <= limit && host.startsWith("::", pos)) {
            // Compression "::" delimiter, which is anywhere in the input, including its prefix.
            if (compress != -1) {
                return null // Multiple "::" delimiters.
            }
            pos += 2
            // The "::" reserves one zero group, so it always stands for at least one group. In
            // "1::2", b is 2 after "1", then 4 here, so compress is 4.
            b += 2
            compress = b
            if (pos == limit) break
        } else if (b != 0) {
            // Group separator ":" delimiter.
            if (host.startsWith(":", pos)) {
                pos++
            } else if (host.startsWith(".", pos)) {
                // If we see a '.', rewind to the beginning of the previous group and parse as IPv4.
                if (!com.google.android.play.core.common.decodeIpv4Suffix(host, groupOffset, limit, address, b - 2)) {
                    return null
                }
                b += 2 // We rewound two bytes and then added four.
                break
            } else {
                return null // Wrong delimiter.
            }
        }

        // Read a group, one to four hex digits.
        var value = 0
        groupOffset = pos
        while (pos < limit) {
            val hexDigit = okhttp3.internal.c.r(host[pos])
            if (hexDigit == -1) break
            value = value shl 4 or hexDigit
            pos++
        }
        val groupLength = pos - groupOffset
        // An empty group and a group of five or more digits are both rejected. So value never
        // needs more than 16 bits.
        if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.

        // We've successfully read a group. Assign its value to our byte array.
        address[b++] = (value ushr 8 and 0xff).toByte()
        address[b++] = (value and 0xff).toByte()
    }

    // All done. If compression happened, move the groups that follow "::" to the end of
    // the address and fill the gap with zeros.
    if (b != address.size) {
        // Fewer than eight groups is only valid when "::" filled the gap.
        if (compress == -1) return null // Address didn't have compression or enough groups.
        // In "1::2", b ends at 6. The 2 bytes after offset 4 move to offsets 14..15, and bytes
        // 4..13 become zero.
        System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
        java.util.Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
    }

    return InetAddress.getByAddress(address)
}

/**
 * Appends [element] to [list], which holds nothing (null), a single element or an
 * [ArrayList] of elements, and returns the resulting holder.
 */
fun b(list: Any?, element: Any?): Any? {
    var list = list
    if (list == null) {
        list = element
    } else if (list is ArrayList<*>) {
        val nonGenericList = list as ArrayList<Any?>
        nonGenericList.add(element)
    } else {
        val realList = ArrayList<Any?>(4)
        realList.add(list)
        realList.add(element)
        list = realList
    }
    return list
}

fun c(name: String, defaultValue: Int, min: Int = 1, max: Int = Int.MAX_VALUE) =
    d(name, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()

/** Returns system property in long format, but constrains its value to be in [min]..[max] bounds. */
fun d(name: String, defaultValue: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
    // An absent or unreadable property yields defaultValue, which is not checked against min..max.
    val value = e(name) ?: return defaultValue

    val parsed = parseLongProperty(value)
        ?: error("System property '$name' has unrecognized value '$value'")

    // A malformed or out-of-range value throws IllegalStateException rather than falling back to
    // the default.
    check(parsed in min..max) { "System property '$name' should be in range $min..$max, but is '$parsed'" }
    return parsed
}

/** Parses [value] as a decimal long, returning null if it is not a valid number. */
private fun parseLongProperty(value: String): Long? {
    com.google.android.material.shape.e.e(10)
    val length = value.length
    if (length == 0) return null

    val firstChar = value[0]
    var index: Int
    var isNegative: Boolean
    var limit: Long

    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null

        index = 1
        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        } else if (firstChar == '+') {
            isNegative = false
            // Positive input uses -Long.MAX_VALUE as its limit, so negating the result at the end
            // cannot overflow.
            limit = -Long.MAX_VALUE
        } else return null
    } else {
        index = 0
        isNegative = false
        limit = -Long.MAX_VALUE
    }

    val limitForMaxRadix = -256204778801521550L
    var limitBeforeMul = limitForMaxRadix
    var result = 0L

    while (index < length) {
        // Accumulating negatively avoids surprises near MAX_VALUE
        val digit = Character.digit(value[index].code, 10)
        if (digit < 0) return null
        // The tighter bound limit / 10 is computed only once result first falls below the coarse
        // bound.
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null
            limitBeforeMul = limit / 10
            if (result < limitBeforeMul) return null
        }

        result *= 10
        // Digits accumulate as a negative number, which keeps result * 10 - digit at or above
        // limit. "-9223372036854775808" parses, and "9223372036854775808" returns null.
        if (result < limit + digit) return null

        result -= digit
        index++
    }

    return if (isNegative) result else -result
}

fun e(name: String): String? =
    try {
        System.getProperty(name)
    } catch (ex: SecurityException) {
        null
    }

private fun decodeIpv4Suffix(
    input: String,
    pos: Int,
    limit: Int,
    address: ByteArray,
    addressOffset: Int,
): Boolean {
    var offset = addressOffset
    var i = pos
    while (i < limit) {
        if (offset == address.size) {
            return false // Too many groups.
        }

        // Only the first group has no leading dot.
        if (offset != addressOffset) {
            if (input[i] != '.') {
                return false // Wrong delimiter.
            }
            i++
        }

        // Read one or more decimal digits for a single byte.
        var b = 0
        val groupOffset = i
        while (i < limit) {
            val c = input[i]
            if (c < '0') break

            if (c > '9') break

            // Reject non-canonical form with leading zero.
            if (b == 0 && groupOffset != i) return false

            b = b * 10 + c.code - '0'.code
            if (b > 255) {
                return false // Group is too big.
            }
            i++
        }
        val groupLength = i - groupOffset
        if (groupLength == 0) {
            return false // No digits.
        }

        // We've successfully read a byte.
        address[offset++] = b.toByte()
    }

    // Fewer than four bytes fails, even when no other error was seen.
    if (offset != addressOffset + 4) return false // Too few groups. We wanted exactly four.
    return true // Success.
}

private const val FORBIDDEN_HOST_CHARS: String = " #%/:?@[\\]"

/** Returns the canonical form of this host name or IP literal, or null if it is invalid. */
fun String.h(): String? {
    if (this.contains(":")) {
        // IPv6 literals may be wrapped in brackets.
        val inetAddress = (if (this.startsWith("[") && this.endsWith("]")) {
            a(this, 1, this.length - 1)
        } else {
            a(this, 0, this.length)
        }) ?: return null
        val address = inetAddress.address
        if (address.size == 16) {
            // Find the longest run of at least two zero groups, to be written as "::".
            var longestRunOffset = -1
            var longestRunLength = 0
            var i = 0
            while (i < address.size) {
                val runStart = i
                // i is always even here, so i + 1 stays inside the 16 bytes.
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val runLength = i - runStart
                // At least two zero groups (4 bytes) are needed. The strict ">" keeps the first of
                // equally long runs.
                if (runLength > longestRunLength && runLength >= 4) {
                    longestRunOffset = runStart
                    longestRunLength = runLength
                }
                i += 2
            }

            val result = okio.e()
            i = 0
            while (i < address.size) {
                if (i == longestRunOffset) {
                    result.E(':'.code)
                    i += longestRunLength
                    // A run reaching the end needs a second colon, as in "1::". A leading run gets
                    // its second colon from the next group.
                    if (i == 16) result.E(':'.code)
                } else {
                    if (i > 0) result.E(':'.code)
                    val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                    result.q0(group.toLong())
                    i += 2
                }
            }
            return result.k()
        }
        if (address.size != 4) {
            throw AssertionError("Invalid IPv6 address: '$this'")
        }
        return inetAddress.hostAddress
    }

    try {
        // IDN.toASCII throws IllegalArgumentException for invalid labels, which yields null.
        val result = IDN.toASCII(this).lowercase(Locale.US)
        if (result.isEmpty()) return null
        for (char in result) {
            // Control characters, non-ASCII and the forbidden set are rejected, so the result can
            // be used as a bare host.
            if (char.code <= 0x1f || char.code >= 0x7f || FORBIDDEN_HOST_CHARS.indexOf(char) != -1) {
                return null
            }
        }
        return result
    } catch (ex: IllegalArgumentException) {
        return null
    }
}
