/*
 * Runs a sync in the given coroutine scope and reports its outcome to a callback, always on the
 * main dispatcher. Without a stored token it fails at once and never starts the sync; a failing
 * sync reports that error; otherwise success is reported.
 */
package com.zaltevo.cpsdk.sync

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.sync.SyncUseCase
import com.zaltevo.cpsdk.Callback
import io.reactivex.g
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncImpl(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository,
    private val syncUseCase: SyncUseCase
) : g() {

    override fun h(callback: Callback<Any, Throwable>) {
        scope.launch {
            if (!userRepository.hasToken()) {
                withContext(Dispatchers.Main) {
                    callback.onError(Exception("User not registered"))
                }
                // Stops here so a missing token never reaches the sync use case.
                return@launch
            }

            try {
                syncUseCase.execute()
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
                return@launch
            }

            try {
                withContext(Dispatchers.Main) {
                    // If onSuccess itself throws, the catch below passes that error to onError, so
                    // the callback can receive both calls.
                    callback.onSuccess(Any())
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }
}
