package com.zaltevo.cccf.mapper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapperToDomainTransform<ReadEntity : Any, Domain : Any>(
    private val upstream: Flow<List<ReadEntity>>,
    private val mapper: Mapper<Unit, Unit, ReadEntity, Domain>
) {
    suspend fun invoke(downstream: FlowCollector<List<Domain>>) =
        upstream.collect(Collector(downstream, mapper))

    class Collector<ReadEntity : Any, Domain : Any>(
        private val downstream: FlowCollector<List<Domain>>,
        private val mapper: Mapper<Unit, Unit, ReadEntity, Domain>
    ) : FlowCollector<List<ReadEntity>> {
        override suspend fun emit(value: List<ReadEntity>) {
            // Each upstream list yields exactly one downstream list of the same size and order,
            // and an empty list is passed on as an empty list.
            downstream.emit(value.map { mapper.toDomain(it) })
        }
    }
}
