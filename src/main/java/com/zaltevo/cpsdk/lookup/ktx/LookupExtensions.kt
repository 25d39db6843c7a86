package com.zaltevo.cpsdk.lookup.ktx

import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import com.zaltevo.cpsdk.lookup.LookupRepository
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

/**
 * Returns a [Flow] that emits ongoing results when progressive searches are performed against
 * [LookupRepository].
 *
 * This method is conflated to ensure that slow or conservative collectors will always receive the
 * latest progressive search results received.
 *
 * @param queryFlow a [Flow] that emits search queries
 *
 * @receiver [LookupRepository] that will perform searches
 * @see [LookupRepository.progressiveSearch]
 */
fun LookupRepository.progressiveSearchLookup(
    queryFlow: Flow<String>
): Flow<ProgressiveSearchResults> = callbackFlow {
    // Results arrive through the callback, which closes the flow on failure.
    val search = progressiveSearch(
        queryFlow,
        ProgressiveSearchChannelCallback(this)
    )
    // Keeps the flow open until cancelled, then stops the search; conflate drops older results
    // when the collector lags, so only the newest is delivered.
    awaitClose { search.cancel() }
}.conflate()
