package com.zaltevo.cccf.mapper

import androidx.paging.DataSource

abstract class Mapper<Body, WriteEntity, ReadEntity : Any, Domain : Any> {
    // Maps every item produced by the paging factory to its domain model
    fun mapPagingFactory(database: DataSource.Factory<Int, ReadEntity>): DataSource.Factory<Int, Domain> {
        return database.map {
            toDomain(it)
        }
    }

    abstract fun toDomain(database: ReadEntity): Domain
}
