/*
 * Chooses which lookup id to keep for a number. An equal existing lookup is reused. A known
 * existing lookup is kept over an unknown new one when reuse is allowed. Otherwise the new lookup
 * is inserted and the number's identity is refreshed.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.usecase.identity.CreateOrReuseLookupUseCase
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger

class CreateOrReuseLookupUseCaseImpl(
	val lookupDao: LookupEntityDao,
	val updateIdentityUseCase: UpdateIdentityUseCase,
) : CreateOrReuseLookupUseCase {
	override fun createOrReuseLookup(
		formattedNumber: String,
		newLookup: LookupEntity,
		existing: LookupEntity?,
		reuseExisting: Boolean,
	): Long =
		when {
			// A null existing never equals the non-null newLookup, so it falls through to the
			// later branches.
			newLookup == existing -> {
				existing.id
			}
			// For example, a new lookup with a null name and UNKNOWN category, a named existing
			// lookup and reuseExisting true return the existing id without inserting.
			reuseExisting && isUnknownLookup(newLookup) && !isUnknownLookup(existing) -> {
				existing!!.id
			}
			else -> {
				lookupDao.insertEntity(newLookup).apply {
					updateIdentityUseCase.updateIdentity(formattedNumber)
				}.also {
					Logger.info("Created new lookup")
				}
			}
		}

	fun isUnknownLookup(lookup: LookupEntity?): Boolean =
		lookup == null ||
		(
			lookup.name == null &&
				lookup.category == Category.UNKNOWN
			)
}
