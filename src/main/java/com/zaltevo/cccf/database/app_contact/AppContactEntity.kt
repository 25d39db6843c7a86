/*
 * Room entity for app_contacts_entity: one row per phone number, holding two Long id lists and an
 * optional guid.
 */
package com.zaltevo.cccf.database.app_contact

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_contacts_entity")
data class AppContactEntity(
    @PrimaryKey @JvmField val phoneNumber: String,
    @JvmField val ids: List<Long>,
    @JvmField val modifiedIds: List<Long>,
    @JvmField val guid: Long?
)
