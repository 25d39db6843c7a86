/*
 * Declares how a KeyCipher is built from a secret key and an initialization vector byte array.
 */
package com.zaltevo.cccf.internal.crypto.cipher_factory

import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import javax.crypto.spec.SecretKeySpec

interface SymmetricCipherFactory {
    fun createSymmetricCipher(
        secretKey: SecretKeySpec,
        iv: ByteArray,
    ): KeyCipher
}
