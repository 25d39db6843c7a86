/*
 * Encrypts with the public key and decrypts with the private key over one supplied Cipher.
 */
package com.zaltevo.cccf.internal.crypto.key_cipher.impl

import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

class AsymmetricKeyCipher(
    private val cipher: Cipher,
    private val privateKey: PrivateKey,
    private val publicKey: PublicKey,
) : KeyCipher {
    override fun decrypt(data: ByteArray): ByteArray {
        // Init before every doFinal sets mode and key, so encrypt and decrypt calls can alternate.
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        return cipher.doFinal(data)
    }

    override fun encrypt(data: ByteArray): ByteArray {
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }
}
