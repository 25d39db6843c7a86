package com.zaltevo.cccf_models.domain.model.lookup

/** Where a lookup result was found. */
enum class LookupSource {
    CONTACTS,
    RECENT_ACTIVITY,
    LOOKUP_HISTORY
}
