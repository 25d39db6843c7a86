/*
 * Turns encoded bytes into keys through JCA: private keys from PKCS#8 and public keys from X.509
 * encodings, both via a KeyFactory for the asymmetric algorithm name, and raw bytes into a
 * SecretKeySpec tagged with the secret algorithm name.
 */
package com.zaltevo.cccf.internal.crypto.key_generator.impl

import com.zaltevo.cccf.internal.crypto.key_generator.KeyGenerator
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.spec.SecretKeySpec

class KeyGeneratorImpl(
    private val asymmetricAlgorithm: String,
    asymmetricKeySize: Int,
    private val secretAlgorithm: String,
    secretKeySize: Int,
) : KeyGenerator {

    init {
        SecureRandom.getInstance("SHA1PRNG")
    }

    /**
     * A new KeyFactory is fetched on each call; bytes that are not a valid encoding make
     * generatePrivate throw InvalidKeySpecException.
     */
    override fun decodePrivateKey(keyBytes: ByteArray): PrivateKey =
        KeyFactory.getInstance(asymmetricAlgorithm)
            .generatePrivate(PKCS8EncodedKeySpec(keyBytes))

    override fun decodePublicKey(keyBytes: ByteArray): PublicKey =
        KeyFactory.getInstance(asymmetricAlgorithm)
            .generatePublic(X509EncodedKeySpec(keyBytes))

    override fun createSecretKey(keyBytes: ByteArray): SecretKeySpec =
        SecretKeySpec(keyBytes, secretAlgorithm)
}
