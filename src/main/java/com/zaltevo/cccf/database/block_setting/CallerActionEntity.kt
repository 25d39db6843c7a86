/*
 * Room entity for caller_actions_entity with one row per phone number, holding a nullable
 * disposition, a Long dispositionUpdated value and three flags.
 */
package com.zaltevo.cccf.database.block_setting

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

@Entity(tableName = "caller_actions_entity")
data class CallerActionEntity(
    @PrimaryKey
    @JvmField val phoneNumber: String,
    @JvmField val disposition: Disposition?,
    @JvmField val dispositionUpdated: Long,
    @JvmField val isManuallyAdded: Boolean,
    @JvmField val isContact: Boolean,
    @JvmField val isTemporaryTrusted: Boolean
)
