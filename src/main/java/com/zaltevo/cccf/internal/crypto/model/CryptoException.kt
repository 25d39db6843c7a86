/*
 * Sealed base for crypto errors; message failures use the nested subtype.
 */
package com.zaltevo.cccf.internal.crypto.model

sealed class CryptoException(message: String) : Exception(message) {
    internal class MessageCryptoException(message: String) : CryptoException(message)
}
