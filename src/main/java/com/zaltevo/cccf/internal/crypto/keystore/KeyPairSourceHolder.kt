/*
 * Declares getting and replacing the current KeyPairSource.
 */
package com.zaltevo.cccf.internal.crypto.keystore

interface KeyPairSourceHolder {
    fun getKeyPairSource(): KeyPairSource

    fun setKeyPairSource(keyPairSource: KeyPairSource)
}
