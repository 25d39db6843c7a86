/*
 * Combines each lookup history row with the number's identity and its category disposition into
 * one read-only row. Because category_settings is joined on the identity's category, a number with
 * no identity row, or whose category has no setting, does not appear.
 */
package com.zaltevo.cccf.database.lookup_history

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import com.zaltevo.cccf_models.domain.model.category.Category

@DatabaseView(
    viewName = "lookup_history_view",
    value = """
    select
        l.number as phone_number,
        l.last_lookup as last_lookup,
        s.disposition as disposition,
        c.caller_id_name as name,
        c.city_name as city,
        c.state_name as state,
        c.category as category
    from lookup_history l
    left join identity c on l.number = c.number
    join category_settings s on c.category = s.category
    """
)
data class LookupHistoryView(
    @ColumnInfo(name = "phone_number") val phoneNumber: String,
    @ColumnInfo(name = "category") val category: Category,
    @ColumnInfo(name = "name") val name: String?,
    @ColumnInfo(name = "city") val city: String?,
    @ColumnInfo(name = "state") val state: String?,
    @ColumnInfo(name = "last_lookup") val lastLookup: Long
)
