/*
 * Declares encryption and decryption of whole byte arrays.
 */
package com.zaltevo.cccf.internal.crypto.key_cipher

interface KeyCipher {
    fun decrypt(data: ByteArray): ByteArray

    fun encrypt(data: ByteArray): ByteArray
}
