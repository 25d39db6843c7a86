/*
 * Builds KeyCipher objects over JCA Cipher instances named by two transformation strings.
 * Symmetric requests get a fresh Cipher each time, wrapped together with the given key and IV.
 * Asymmetric requests all receive the one Cipher created at construction, wrapped with the given
 * key pair.
 */
package com.zaltevo.cccf.internal.crypto.cipher_factory.impl

import com.zaltevo.cccf.internal.crypto.cipher_factory.AsymmetricCipherFactory
import com.zaltevo.cccf.internal.crypto.cipher_factory.SymmetricCipherFactory
import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import com.zaltevo.cccf.internal.crypto.key_cipher.impl.AsymmetricKeyCipher
import com.zaltevo.cccf.internal.crypto.key_cipher.impl.SymmetricKeyCipher
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherFactoryImpl(
    asymmetricTransformation: String,
    private val symmetricTransformation: String,
) : AsymmetricCipherFactory, SymmetricCipherFactory {
    /**
     * Created once at construction, so an unknown transformation throws here rather than on first
     * use; every AsymmetricKeyCipher from this factory shares and re-initializes this one object.
     */
    private val asymmetricCipher: Cipher = Cipher.getInstance(asymmetricTransformation)

    override fun createSymmetricCipher(
        secretKey: SecretKeySpec,
        iv: ByteArray,
    ): KeyCipher {
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance(symmetricTransformation)
        return SymmetricKeyCipher(cipher, secretKey, ivSpec)
    }

    override fun createAsymmetricCipher(
        privateKey: PrivateKey,
        publicKey: PublicKey,
    ): KeyCipher {
        return AsymmetricKeyCipher(asymmetricCipher, privateKey, publicKey)
    }
}
