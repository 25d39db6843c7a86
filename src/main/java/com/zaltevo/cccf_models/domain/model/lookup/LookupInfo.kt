package com.zaltevo.cccf_models.domain.model.lookup

import com.zaltevo.cccf_models.domain.model.category.Category

/** What is known of a number, and where it came from. */
data class LookupInfo(
    val phoneNumber: String,
    val category: Category,
    val name: String?,
    val city: String?,
    val state: String?,
    val source: LookupSource
)
