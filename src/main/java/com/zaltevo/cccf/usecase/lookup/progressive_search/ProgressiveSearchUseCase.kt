/*
 * Contract that turns a stream of typed queries into a stream of search results.
 */
package com.zaltevo.cccf.usecase.lookup.progressive_search

import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import kotlinx.coroutines.flow.Flow

interface ProgressiveSearchUseCase {
    @Throws(Exception::class)
    fun execute(queryWatcher: Flow<String>): Flow<ProgressiveSearchResults>
}
