package com.zaltevo.cccf.mapper

import androidx.paging.h

abstract class Mapper<Body, WriteEntity, ReadEntity, Domain> {
    // Maps every item produced by the paging factory to its domain model
    fun mapPagingFactory(database: h.b<Int, ReadEntity>): h.b<Int, Domain> {
        return database.b {
            toDomain(it)
        }
    }

    abstract fun toDomain(database: ReadEntity): Domain
}
