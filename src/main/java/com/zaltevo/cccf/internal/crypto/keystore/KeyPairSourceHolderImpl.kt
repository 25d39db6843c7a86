/*
 * Keeps one mutable KeyPairSource that must be set before it is read.
 */
package com.zaltevo.cccf.internal.crypto.keystore

import com.zaltevo.cccf.internal.crypto.model.CryptoException

class KeyPairSourceHolderImpl : KeyPairSourceHolder {

    private var keyPairSource: KeyPairSource? = null

    override fun getKeyPairSource(): KeyPairSource {
        // Until setKeyPairSource has run, reading throws CryptoException.MessageCryptoException
        // instead of returning null.
        return keyPairSource
            ?: throw CryptoException.MessageCryptoException(
                "Secret Key should be passed in on application launch. See CCCF.init().",
            )
    }

    override fun setKeyPairSource(keyPairSource: KeyPairSource) {
        this.keyPairSource = keyPairSource
    }
}
