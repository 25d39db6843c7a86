/*
 * Adapts the lookup use cases to a callback API: each method starts a coroutine on the injected
 * scope, runs one use case and reports the result or the caught exception through the callback on
 * Dispatchers.Main. lookupNumber builds the user and payload from UserRepository values read at
 * call time. progressiveSearch alone returns its Job, so the caller controls how long the search
 * runs, while the other three methods are fire-and-forget.
 */
package com.zaltevo.cpsdk.lookup

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.legacy_lookup.LookupUseCase
import com.zaltevo.cccf.usecase.lookup.lookup_number.NotifyNumberLookedUpUseCase
import com.zaltevo.cccf.usecase.lookup.lookup_number.RemoveNumberFromHistoryUseCase
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCase
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupType
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import com.zaltevo.cpsdk.Callback
import com.zaltevo.logr.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every coroutine launched here belongs to the injected scope, so cancelling that scope also stops
 * any pending lookup or report, and its callback is then never called.
 */
internal class LegacyLookupImpl(
    private val legacyLookupUseCase: LookupUseCase,
    private val removeFromLookupHistoryUseCase: RemoveNumberFromHistoryUseCase,
    private val updateLookedUpTimeUseCase: NotifyNumberLookedUpUseCase,
    private val progressiveSearchUseCase: ProgressiveSearchUseCase,
    private val scope: CoroutineScope,
    private val userRepository: UserRepository
) : LookupRepository() {

    override fun lookupNumber(
        phoneNumber: String,
        callback: Callback<LookupResponse, Throwable>
    ) {
        scope.launch {
            try {
                // The token, package name, device ID, app version and FCM token are read again on
                // each call, so values updated in UserRepository apply to the next lookup.
                val res = legacyLookupUseCase.execute(
                    phoneNumber,
                    user = UserObject(
                        token = userRepository.getToken(),
                        packageName = userRepository.getAppPackageName(),
                        deviceId = userRepository.getAndroidId(),
                        apkVersion = userRepository.getAppVersion()
                    ),
                    payload = LookupPayload(
                        phoneNumber = phoneNumber,
                        firebaseToken = userRepository.getFcmToken(),
                        lookupType = LookupType.CALLER_ID
                    )
                )

                // Both callback paths switch to the main dispatcher, so callers can touch UI
                // directly, whatever dispatcher the scope uses.
                withContext(Dispatchers.Main) { callback.onSuccess(res) }
            } catch (e: Exception) {
                // Only this method logs its failure before reporting it.
                Logger.log("Lookup exception $e")
                withContext(Dispatchers.Main) { callback.onError(e) }
            }
        }
    }

    override fun progressiveSearch(
        queryWatcher: Flow<String>,
        callback: Callback<ProgressiveSearchResults, Throwable>
    ): Job {
        // Collection lasts as long as the flow from the use case, so the caller must cancel the
        // returned Job when the query watcher is no longer needed.
        return scope.launch {
            try {
                // Calls onSuccess once per emitted result until the returned job is cancelled. The
                // first failure ends collection with a single onError.
                progressiveSearchUseCase
                    .execute(queryWatcher)
                    .collect { data ->
                        withContext(Dispatchers.Main) { callback.onSuccess(data) }
                    }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) { callback.onError(t) }
            }
        }
    }


    override fun reportSpam(phoneNumber: String, callback: Callback<Any, Throwable>) {
        scope.launch {
            try {
                // Reporting spam here means removing the number from lookup history, as the
                // injected use case does.
                removeFromLookupHistoryUseCase.execute(phoneNumber)
                // Success carries no data; the Any instance only signals completion.
                withContext(Dispatchers.Main) { callback.onSuccess(Any()) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.onError(e) }
            }
        }
    }

    override fun reportNotSpam(phoneNumber: String, callback: Callback<Any, Throwable>) {
        scope.launch {
            try {
                // Reporting not-spam is carried out as updating the number's looked-up time.
                updateLookedUpTimeUseCase.execute(phoneNumber)
                withContext(Dispatchers.Main) { callback.onSuccess(Any()) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.onError(e) }
            }
        }
    }
}
