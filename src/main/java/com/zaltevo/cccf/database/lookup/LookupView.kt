/*
 * Defines a read-only view of lookup rows with each row's disposition joined in from
 * category_settings. The inner join drops any lookup whose category has no settings row.
 * LookupView maps the number, name, category, city, state and added columns.
 */
package com.zaltevo.cccf.database.lookup

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import com.zaltevo.cccf_models.domain.model.category.Category

@DatabaseView(
    viewName = "lookup_view",
    value = """
    select 
        l.id as id, 
        l.phoneNumber as phoneNumber, 
        l.category as category, 
        l.name as name, 
        l.city as city, 
        l.state as state, 
        l.added as added, 
        d.disposition as disposition
    from lookup_entity l
    join category_settings d on l.category = d.category
    """
)
class LookupView(
    @ColumnInfo(name = "phoneNumber") val phoneNumber: String,
    @ColumnInfo(name = "name") val name: String?,
    @ColumnInfo(name = "category") val category: Category,
    @ColumnInfo(name = "city") val city: String?,
    @ColumnInfo(name = "state") val state: String?,
    @ColumnInfo(name = "added") val added: Long
)
