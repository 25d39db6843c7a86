package androidx.navigation

import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper

/**
 * A class the shrinker moved: the keystore's public-key slot (`savePublicKeyUseCase` of
 * KeyStoreImpl), built by the SDK start over the file helper. Nothing calls a member of it.
 */
class l(@JvmField val b: FileStorageHelper)
