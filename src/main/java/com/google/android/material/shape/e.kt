package com.google.android.material.shape

import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource

/**
 * The progressive search's helper (a class the shrinker moved here): turns a stored identity into a
 * search result of the given section.
 */
class e {
    fun toResult(entity: IdentityEntity, source: LookupSource): LookupInfo =
        LookupInfo(entity.phoneNumber, entity.category, entity.name, entity.city, entity.state, source)
}
