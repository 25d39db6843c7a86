/*
 * Turns a packed user key into a symmetric cipher and installs a KeyStoreImpl built on it into the
 * key pair holder. It then reads the stored key pair back through that holder and builds the
 * asymmetric cipher kept in keyCipher. Data moves from the byte array through KeyGenerator and
 * AsymmetricCipherFactory into the holder, so setUp must run before keyCipher or the holder's
 * source is read.
 */
package com.zaltevo.cccf.usecase.crypto

import androidx.transition.h
import com.zaltevo.cccf.internal.crypto.cipher_factory.AsymmetricCipherFactory
import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import com.zaltevo.cccf.internal.crypto.key_generator.KeyGenerator
import com.zaltevo.cccf.internal.crypto.keystore.KeyPairSourceHolder
import com.zaltevo.cccf.internal.crypto.keystore.impl.KeyStoreImpl
import com.zaltevo.cccf.internal.crypto.model.CryptoException
import com.zaltevo.cccf.usecase.crypto.keystore.KeystoreDependencies
import com.zaltevo.logr.Logger2
import java.nio.ByteBuffer
import javax.crypto.spec.SecretKeySpec

class KeySetupUseCase constructor(
    private val transitionHelper: h,
    private val keyGenerator: KeyGenerator,
    private val cipherFactory: AsymmetricCipherFactory,
    private val storedKeys: KeystoreDependencies,
    private val storedKeyStoreProvider: KeyPairSourceHolder,
) {
    /**
     * Set only at the end of a successful setUp; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyCipher: KeyCipher

    fun setUp(userKey: ByteArray) {
        val buffer = ByteBuffer.wrap(userKey)
        // The layout is one skipped byte, a 16-byte IV, then the encoded key: a 49-byte input
        // gives a 32-byte key, and an input under 17 bytes throws BufferUnderflowException.
        buffer.get() // leading byte is skipped
        val iv = ByteArray(16)
        buffer.get(iv)
        val encodedKey = ByteArray(buffer.remaining())
        buffer.get(encodedKey)

        val userAndroidKeyStorage: SecretKeySpec = keyGenerator.createSecretKey(encodedKey)
        val symmetricKey = cipherFactory.createSymmetricCipher(userAndroidKeyStorage, iv)

        storedKeyStoreProvider.setKeyPairSource(
            KeyStoreImpl(
                keyGen = storedKeys.keyGenerator,
                keyCipher = symmetricKey,
                savePrivateKeyUseCase = storedKeys.sdkFileStore,
                savePublicKeyUseCase = storedKeys.navigator,
                getPrivateKeyUseCase = storedKeys.firstBinding,
                getPublicKeyUseCase = storedKeys.secondBinding,
                clearKeysUseCase = storedKeys.toolbarHelper
            )
        )

        // If either key is missing, this throws with keyCipher still unset, even though the holder
        // already has the new source.
        val privateKey = storedKeyStoreProvider.getKeyPairSource()?.readPrivateKey()
            ?: throw CryptoException.MessageCryptoException("No private key found in storage.")

        val publicKey = storedKeyStoreProvider.getKeyPairSource()?.readPublicKey()
            ?: throw CryptoException.MessageCryptoException("No public key found in storage.")

        keyCipher = cipherFactory.createAsymmetricCipher(privateKey, publicKey)

        Logger2.info("Complete cryptography setup")
    }
}
