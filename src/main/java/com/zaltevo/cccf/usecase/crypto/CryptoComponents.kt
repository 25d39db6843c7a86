/*
 * Holds a key reader, the key setup and tester steps, and a user repository together so they
 * travel as one value.
 */
package com.zaltevo.cccf.usecase.crypto

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.file_util.storage_key.KeyReader

class CryptoComponents(
    val storageKeyStore: KeyReader,
    val cryptoSetup: KeySetupUseCase,
    val cryptoTester: KeyTester,
    val user: UserRepository
)
