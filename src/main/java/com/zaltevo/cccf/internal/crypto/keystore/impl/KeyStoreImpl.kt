/*
 * Reads the public and private key files and decodes them into key objects. The stream source and
 * its two String arguments come from fields of the injected objects, cast at each call. The
 * private key bytes are decrypted with the injected KeyCipher before decoding, while the public
 * key bytes are decoded exactly as read.
 */
package com.zaltevo.cccf.internal.crypto.keystore.impl

import androidx.appcompat.widget.i
import androidx.navigation.l
import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.zaltevo.app.databinding.DotIdentityBinding
import com.zaltevo.cccf.internal.crypto.key_cipher.KeyCipher
import com.zaltevo.cccf.internal.crypto.key_generator.KeyDecoder
import com.zaltevo.cccf.internal.crypto.keystore.KeyPairSource
import com.zaltevo.cccf.usecase.file_util.sdk_file.SdkFileProvider
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import java.io.FileInputStream
import java.security.PrivateKey
import java.security.PublicKey

class KeyStoreImpl(
    private val keyGen: KeyDecoder,
    private val keyCipher: KeyCipher,
    savePrivateKeyUseCase: SdkFileProvider,
    savePublicKeyUseCase: l,
    private val getPrivateKeyUseCase: DotIdentityBinding,
    private val getPublicKeyUseCase: ConfigFetchContinuation,
    clearKeysUseCase: i,
) : KeyPairSource {

    override fun readPublicKey(): PublicKey? {
        // The casts throw ClassCastException if the fields hold other types; a null stream makes
        // the result null, and use closes the stream after readBytes even if reading fails.
        return (getPublicKeyUseCase.config as FileStorageHelper)
            .openInputStream(getPublicKeyUseCase.currentFetchTask as String, getPublicKeyUseCase.previousFetchTask as String)?.use(
                FileInputStream::readBytes,
            )?.let { keyBytes ->
                keyGen.decodePublicKey(keyBytes)
            }
    }

    override fun readPrivateKey(): PrivateKey? {
        return (getPrivateKeyUseCase.rootView as FileStorageHelper)
            .openInputStream(getPrivateKeyUseCase.dotView as String, getPrivateKeyUseCase.identityBinding as String)?.use(
                FileInputStream::readBytes,
            )?.let { encryptedKeyBytes ->
                val keyBytes = keyCipher.decrypt(encryptedKeyBytes)
                // Runs on the decrypted bytes, since the stored file holds the private key
                // encrypted.
                keyGen.decodePrivateKey(keyBytes)
            }
    }
}
