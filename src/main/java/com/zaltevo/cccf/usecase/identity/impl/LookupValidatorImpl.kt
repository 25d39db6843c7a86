package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.database.lookup.LookupView
import com.zaltevo.cccf.database.lookup.LookupViewDao
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase
import com.zaltevo.cccf_models.domain.model.category.Category

/**
 * Some lookups are unique in that the response
 * from a lookup was no different than a Category.Unknown
 *
 *
 * We can consider a lookup to be identified by checking
 * known instances in the lookup entity
 */
class LookupValidatorImpl(
    private val lookupDao: LookupViewDao
) : IsLookupIdentifiedUseCase {
    /**
     * Reads the lookup view again by id, so only the view's fields decide the result, not the
     * entity passed in.
     */
    override fun isLookupIdentified(lookup: LookupEntity): Boolean {
        return isValidLookup(lookupDao.findById(lookup.id))
    }

    override fun isIdentifiedById(lookupId: Long): Boolean {
        return isValidLookup(lookupDao.findById(lookupId))
    }

    /**
     * A lookup counts as identified when its view exists and either its category id is
     * non-negative or its category is UNKNOWN but a name was returned. A missing view is never
     * identified.
     */
    private fun isValidLookup(lookup: LookupView?): Boolean {
        return lookup != null
            && (lookup.category.id >= 0
            || (lookup.category == Category.UNKNOWN && lookup.name != null))
    }
}
