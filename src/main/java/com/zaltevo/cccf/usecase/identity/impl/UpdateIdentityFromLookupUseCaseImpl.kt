/*
 * Turns a lookup service response into a LookupEntity stamped with the current time. The choice
 * between the stored lookup and the new one is left to CreateOrReuseLookupUseCase. The number is
 * normalised first, so the stored row is searched for and passed on under the same key.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.usecase.identity.CreateOrReuseLookupUseCase
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.logr.Logger2

/**
 * Updates lookup info for a given number
 *
 * The question being answered here is:
 *
 * How do we map a network lookup response to our lookup,
 * or identity (if any)
 */
class UpdateIdentityFromLookupUseCaseImpl(
    private val chooseLookupIdUseCase: CreateOrReuseLookupUseCase,
    private val lookupDao: LookupEntityDao,
) : UpdateOrCreateLookupUseCase {
    override fun updateOrCreateLookup(
        phoneNumber: String,
        networkLookup: LookupResponse
    ): Long {
        Logger2.i("Updating/creating identity with existing info")
        val standardNumber = NumberUtils.normalizeNumber(phoneNumber)
        val savedLookup = lookupDao.findEntityByPhoneNumber(
            standardNumber
        )

        // The display name falls back from name to offenderName to the raw category string. name
        // is rejected when blank, but the other two only when empty, so an offenderName made of
        // spaces is kept. Example: name " ", offenderName null and category "X" give the name "X".
        val cachedLookup = LookupEntity(
            standardNumber,
            when {
                !networkLookup.name.isNullOrBlank() -> networkLookup.name
                !networkLookup.offenderName.isNullOrEmpty() -> networkLookup.offenderName
                !networkLookup.category.isNullOrEmpty() -> networkLookup.category
                else -> null
            },
            Category.stringToCategory(networkLookup.category),
            networkLookup.city,
            networkLookup.state,
            System.currentTimeMillis()
        )

        // The id that createOrReuseLookup returns, whether for the saved entity or the new one, is
        // the result of this method.
        return chooseLookupIdUseCase.createOrReuseLookup(
            standardNumber,
            cachedLookup,
            savedLookup,
            false
        )
    }
}
