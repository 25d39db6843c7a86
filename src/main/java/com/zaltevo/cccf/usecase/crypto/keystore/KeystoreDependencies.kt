/*
 * Groups the key generator with five collaborators that KeySetupUseCase passes into KeyStoreImpl
 * to save, read and clear keys; it only holds references.
 */
package com.zaltevo.cccf.usecase.crypto.keystore

import androidx.appcompat.widget.i
import androidx.navigation.l
import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.zaltevo.app.databinding.DotIdentityBinding
import com.zaltevo.cccf.internal.crypto.key_generator.KeyGenerator
import com.zaltevo.cccf.usecase.file_util.sdk_file.SdkFileProvider

class KeystoreDependencies(
    val sdkFileStore: SdkFileProvider,
    val navigator: l,
    val firstBinding: DotIdentityBinding,
    val secondBinding: ConfigFetchContinuation,
    val toolbarHelper: i,
    val keyGenerator: KeyGenerator,
)
