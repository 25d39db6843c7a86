package com.zaltevo.cccf.mapper

import androidx.paging.DataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class Mapper<Body, WriteEntity, ReadEntity : Any, Domain : Any> {
    // Maps every item produced by the paging factory to its domain model
    fun mapPagingFactory(database: DataSource.Factory<Int, ReadEntity>): DataSource.Factory<Int, Domain> {
        return database.map {
            toDomain(it)
        }
    }

    // Maps each emitted list to domain models
    fun toDomain(database: Flow<List<ReadEntity>>): Flow<List<Domain>> = database.map { list -> list.map { toDomain(it) } }

    abstract fun toDomain(database: ReadEntity): Domain
}
