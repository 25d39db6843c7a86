/*
 * Turns each progressive search result from upstream into one pair of section indices and records
 * formatted by the view model's lookup formatter.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocalSearchFlow(private val upstream: Flow<ProgressiveSearchResults>, private val viewModel: LookupNumberViewModel
) : Flow<Pair<Map<Int, LookupSource>, List<CallRecord.LookupRecord>>> {
    override suspend fun collect(collector: FlowCollector<Pair<Map<Int, LookupSource>, List<CallRecord.LookupRecord>>>) {
        upstream.collect {
            val headerMap = it.sectionIndices
            val list = it.results
            // The pair is emitted only after the whole result list is formatted, so collectors
            // never see a partly converted list.
            collector.emit(coroutineScope {
                Pair(headerMap, list.map {
                    viewModel.formatLookupRecordUseCase.formatLookup(it)
                })
            })
        }
    }
}
