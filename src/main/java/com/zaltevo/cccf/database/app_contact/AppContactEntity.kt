package com.zaltevo.cccf.database.app_contact

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per phone number. The List<Long> columns need a Room type converter to be stored.
 */
@Entity(tableName = "app_contacts_entity")
internal data class AppContactEntity(
    @PrimaryKey val phoneNumber: String,
    val ids: List<Long>,
    val modifiedIds: List<Long>,
    val guid: Long?
)
