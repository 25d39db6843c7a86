package com.zaltevo.engage.core.util

/**
 * Transform function converts bytes to a HEX String.
 */
object ByteToHexFunction : (Number) -> String {
    /**
     * toByte keeps the low 8 bits, so 255 and -1 both give "ff" and 256 gives "00". Output is
     * always two lowercase digits, e.g. 10 gives "0a".
     */
    override fun invoke(byte: Number): String = String.format("%02x", byte.toByte())
}
