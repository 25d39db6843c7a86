/*
 * Runs symmetric encryption and decryption over one Cipher with a fixed key and IV.
 */
package com.zaltevo.cccf.internal.crypto.key_cipher.impl

import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SymmetricKeyCipher(
    private val cipher: Cipher,
    private val secretKey: SecretKeySpec,
    private val ivSpec: IvParameterSpec,
) : KeyCipher {
    override fun decrypt(data: ByteArray): ByteArray {
        // Each call re-inits mode, key and IV before doFinal, so one instance serves both
        // directions.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        return cipher.doFinal(data)
    }

    override fun encrypt(data: ByteArray): ByteArray {
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
        return cipher.doFinal(data)
    }
}
