/*
 * Looks up a phone number through LegacyLookupService and keeps a lookup-history table current. On
 * the IO dispatcher it normalizes the number, fetches a network response and checks the history
 * DAO. A record from the last day only gets its timestamp refreshed. A missing or older record is
 * passed, with the response, to the UpdateOrCreateLookupUseCase held in dataBinding.tokenDTO, and
 * its row is then rewritten with the current time. The history row is then read back and mapped to
 * a LookupInfo. The value returned to the caller comes from a separate request made after that
 * block.
 */
package com.zaltevo.cccf.usecase.legacy_lookup

import com.zaltevo.app.databinding.AuthTask
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

@Suppress("unused")
class LookupUseCaseImpl(
    private val lookupService: LegacyLookupService,
    private val lookupHistory: LookupHistoryDao,
    private val dataBinding: AuthTask
) : LookupUseCase {
    override suspend fun execute(phoneNumber: String, user: UserObject, payload: LookupPayload): LookupResponse {
        withContext(Dispatchers.IO) {
            // Every history read and write below uses this normalized value as its key.
            val normalizedNumber = NumberUtils.normalizeNumber(phoneNumber)
            Logger2.log("Looking up number from network")
            val networkRequest = LookupRequest(payload, user)
            val response = lookupService.lookupNumberWithDefaults(networkRequest)
            val lookupHistoryEntity = lookupHistory.findByNumber(normalizedNumber)

            // Entries looked up within the last day count as cached
            if (lookupHistoryEntity != null && lookupHistoryEntity.lastLookup >= System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)) {
                // Rewriting the row with the current time starts the one-day window again. The
                // boundary is inclusive: with now at 90,000,000 ms, a lastLookup of exactly
                // 3,600,000 (90,000,000 − 86,400,000) still takes this branch.
                Logger2.log("Lookup was in cache, updating timestamp")
                lookupHistory.insert(LookupHistoryEntity(lookupHistoryEntity.phoneNumber, System.currentTimeMillis()))
            } else {
                // dataBinding.tokenDTO must be an UpdateOrCreateLookupUseCase here, or the cast
                // throws ClassCastException.
                Logger2.log("Lookup was ${if (lookupHistoryEntity == null) "not in cache" else "expired"}")
                (dataBinding.tokenDTO as UpdateOrCreateLookupUseCase).updateOrCreateLookup(normalizedNumber, response)
                lookupHistory.insert(LookupHistoryEntity(NumberUtils.normalizeNumber(normalizedNumber), System.currentTimeMillis()))
            }

            // Reading the row back after the insert returns it as stored, including category,
            // name, city and state.
            val lookupEntity = lookupHistory.findByNumber(normalizedNumber)
            if (lookupEntity == null) {
                Logger2.warn("Could not find lookup entity just saved to database [$normalizedNumber].")
                null
            } else {
                LookupInfo(
                    lookupEntity.phoneNumber,
                    lookupEntity.category,
                    lookupEntity.name,
                    lookupEntity.city,
                    lookupEntity.state,
                    LookupSource.LOOKUP_HISTORY
                )
            }
        }

        val request = LookupRequest(payload, user)
        val response = lookupService.lookupNumberWithDefaults(request)
        return response
    }
}
