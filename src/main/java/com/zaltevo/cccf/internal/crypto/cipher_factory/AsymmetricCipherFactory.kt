/*
 * Declares a factory that, beyond symmetric ciphers, also builds a KeyCipher from a private and
 * public key pair.
 */
package com.zaltevo.cccf.internal.crypto.cipher_factory

import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import java.security.PrivateKey
import java.security.PublicKey

interface AsymmetricCipherFactory : SymmetricCipherFactory {
    fun createAsymmetricCipher(
        privateKey: PrivateKey,
        publicKey: PublicKey,
    ): KeyCipher
}
