package com.zaltevo.cccf.internal.crypto

import com.zaltevo.cccf.internal.crypto.cipher_factory.impl.CipherFactoryImpl
import com.zaltevo.cccf.internal.crypto.key_generator.impl.KeyGeneratorImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.security.KeyPairGenerator

class CryptoTest {
    private val keys = KeyGeneratorImpl("RSA", 2048, "AES", 256)
    private val ciphers = CipherFactoryImpl("RSA/ECB/OAEPWithSHA1AndMGF1Padding", "AES/CBC/PKCS5Padding")

    @Test
    fun storedPrivateKeyIsSealedBySecretKeyAndOpensTheKeyPair() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val sealer = ciphers.createSymmetricCipher(keys.createSecretKey(ByteArray(32) { it.toByte() }), ByteArray(16))
        val sealed = sealer.encrypt(pair.private.encoded)
        assertFalse(sealed.contentEquals(pair.private.encoded))

        val privateKey = keys.decodePrivateKey(sealer.decrypt(sealed))
        val publicKey = keys.decodePublicKey(pair.public.encoded)
        val cipher = ciphers.createAsymmetricCipher(privateKey, publicKey)
        assertArrayEquals("secret".toByteArray(), cipher.decrypt(cipher.encrypt("secret".toByteArray())))
    }
}
