/*
 * Searches the lookup history as the user types. Queries are debounced and then combined with the
 * history's change stream, so either a settled query or a change to the history reruns the search.
 * Each run reads the whole history on the IO dispatcher. A blank query returns every past lookup,
 * and any other query returns only the entries whose phone number contains it.
 */
package com.zaltevo.cccf.usecase.lookup.progressive_search

import android.content.Context
import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryView
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import com.zaltevo.logr.Logger2
import com.google.android.material.shape.e
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

class ProgressiveSearchUseCaseImpl(
    internal val context: Context,
    internal val identityDao: IdentityDao,
    internal val callLogDao: CallLogDao,
    internal val lookupHistoryDao: LookupHistoryDao,
    internal val searchHelper: e,
) : ProgressiveSearchUseCase {
    override fun execute(queryWatcher: Flow<String>): Flow<ProgressiveSearchResults> {
        // Passes a query on only after 500 ms with no newer one. For example, typing "5", "55" and
        // "555" quickly yields just "555" once typing pauses.
        val debouncedQueries =
            queryWatcher
                .debounce(500L)
        // combine emits only after both flows have emitted at least once. After that it emits on
        // each new value from either, paired with the other's latest value, so a history change
        // reruns the last query.
        return combine(
            debouncedQueries,
            lookupHistoryDao.observeAll(),
        ) { query, _ ->
            // The history only triggers a new search; its value is discarded
            query
        }
            .map { query ->
                Logger2.debug("Searching for '$query'")
                // The database reads move to the IO dispatcher. The ProgressiveSearchResults built
                // below becomes the value this map emits.
                coroutineScope {
                    withContext(Dispatchers.IO) {
                        // isNotBlank treats a whitespace-only query like an empty one, so "  "
                        // lists the whole history.
                        if (query.isNotBlank()) {
                            coroutineScope {
                                // Matches the query against the lookup history
                                val matches: List<LookupHistoryView> =
                                    lookupHistoryDao.getAll().filter { it.phoneNumber.contains(query) }
                                // Key 0 is paired with the lookup-history source, and each
                                // LookupInfo also carries that source.
                                ProgressiveSearchResults(
                                    mapOf(0 to LookupSource.LOOKUP_HISTORY),
                                    matches.map {
                                        LookupInfo(
                                            it.phoneNumber,
                                            it.category,
                                            it.name,
                                            it.city,
                                            it.state,
                                            LookupSource.LOOKUP_HISTORY,
                                        )
                                    },
                                )
                            }
                        } else {
                            val lookupHistory: List<LookupHistoryView> = lookupHistoryDao.getAll()
                            val num = lookupHistory.size
                            // Logs how many history entries are returned when the query is blank.
                            Logger2.info("Returning $num past lookups")
                            ProgressiveSearchResults(
                                mapOf(0 to LookupSource.LOOKUP_HISTORY),
                                lookupHistory.map {
                                    LookupInfo(
                                        it.phoneNumber,
                                        it.category,
                                        it.name,
                                        it.city,
                                        it.state,
                                        LookupSource.LOOKUP_HISTORY,
                                    )
                                },
                            )
                        }
                    }
                }
            }
    }
}
