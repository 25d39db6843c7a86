/*
 * Declares turning encoded key bytes into private and public key objects.
 */
package com.zaltevo.cccf.internal.crypto.key_generator

import java.security.PrivateKey
import java.security.PublicKey

interface KeyDecoder {
    fun decodePrivateKey(keyBytes: ByteArray): PrivateKey

    fun decodePublicKey(keyBytes: ByteArray): PublicKey
}
