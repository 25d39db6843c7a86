package com.zaltevo.cccf_models.domain.model.legacy.lookup

/** What a lookup is for; sent by name. */
enum class LookupType {
    CALLER_ID
}
