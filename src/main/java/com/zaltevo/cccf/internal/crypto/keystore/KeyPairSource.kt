/*
 * Declares reading a public and a private key, either of which may come back null.
 */
package com.zaltevo.cccf.internal.crypto.keystore

import java.security.PrivateKey
import java.security.PublicKey

interface KeyPairSource {
    fun readPublicKey(): PublicKey?

    fun readPrivateKey(): PrivateKey?
}
