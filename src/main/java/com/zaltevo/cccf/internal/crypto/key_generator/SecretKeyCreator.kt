/*
 * Declares wrapping raw bytes as a secret key specification.
 */
package com.zaltevo.cccf.internal.crypto.key_generator

import javax.crypto.spec.SecretKeySpec

interface SecretKeyCreator {
    fun createSecretKey(keyBytes: ByteArray): SecretKeySpec
}
