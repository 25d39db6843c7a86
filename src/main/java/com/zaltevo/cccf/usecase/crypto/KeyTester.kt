/*
 * Checks the stored key pair by round-tripping random data. It reads both keys from the key pair
 * holder, builds an asymmetric cipher, and encrypts then decrypts 32 random bytes. It logs whether
 * the result matches the input. Missing keys throw, while a mismatch is only logged.
 */
package com.zaltevo.cccf.usecase.crypto

import androidx.transition.h
import com.zaltevo.cccf.internal.crypto.cipher_factory.AsymmetricCipherFactory
import com.zaltevo.cccf.internal.crypto.keystore.KeyPairSourceHolder
import com.zaltevo.cccf.internal.crypto.model.CryptoException
import com.zaltevo.logr.Logger2
import java.security.SecureRandom
import java.util.Arrays

class KeyTester constructor(
    private val cipherFactory: AsymmetricCipherFactory,
    private val transitionHelper: h,
    private val storedKeyStoreProvider: KeyPairSourceHolder,
) {

    fun testKeys() {
        Logger2.log("TESTING KEYS")

        val keyPairSource = storedKeyStoreProvider.getKeyPairSource()

        // A null source in the holder also ends here, because the safe call yields null and falls
        // through to the throw.
        val privateKey = keyPairSource?.readPrivateKey()
            ?: throw CryptoException.MessageCryptoException("No private key found in storage.")

        val publicKey = keyPairSource?.readPublicKey()
            ?: throw CryptoException.MessageCryptoException("No public key found in storage.")

        val keyCipher = cipherFactory.createAsymmetricCipher(privateKey, publicKey)

        val sr = SecureRandom.getInstance("SHA1PRNG")
        val value = ByteArray(32)
        sr.nextBytes(value)
        Logger2.info(
            "KEYS ${if (Arrays.equals(keyCipher.decrypt(keyCipher.encrypt(value)), value)) "SUCCEEDED" else "FAILED"}"
        )
    }
}
