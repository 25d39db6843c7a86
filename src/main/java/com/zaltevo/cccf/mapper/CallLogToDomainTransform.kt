/*
 * Maps a flow of call log row lists into domain call log lists by hand. invoke collects the
 * upstream with a Collector, which converts each emitted list and forwards it to the given
 * downstream collector.
 */
package com.zaltevo.cccf.mapper

import com.zaltevo.cccf.database.calllog.CallLogInfoView
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallLogToDomainTransform(private val upstream: Flow<List<CallLogInfoView>>) {
    /**
     * Suspends until the upstream completes, and each upstream emission causes exactly one
     * downstream emission, in the same order.
     */
    suspend fun invoke(downstream: FlowCollector<List<CallLogInfo>>) =
        upstream.collect(Collector(downstream))

    class Collector(
        private val downstream: FlowCollector<List<CallLogInfo>>
    ) : FlowCollector<List<CallLogInfoView>> {
        override suspend fun emit(value: List<CallLogInfoView>) {
            val mapped = value.map { callLog ->
                CallLogInfo(
                    callLog.time,
                    callLog.phoneNumber,
                    callLog.name,
                    callLog.category,
                    callLog.disposition,
                    callLog.ttl
                )
            }

            downstream.emit(mapped)
        }
    }
}
