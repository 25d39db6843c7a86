package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf.database.lookup.LookupEntity

/**
 * Returns the id of whichever lookup is kept, either the existing one or a newly stored one.
 */
interface CreateOrReuseLookupUseCase {
	/**
	 * @param reuseExisting If true, the [existing] lookup will be reused if the [newLookup] is unknown and the [existing] one is not
	 * @return The id associated with the appropriate [LookupEntity]
	 */
	fun createOrReuseLookup(
		formattedNumber: String,
		newLookup: LookupEntity,
		existing: LookupEntity?,
		reuseExisting: Boolean,
	): Long
}
