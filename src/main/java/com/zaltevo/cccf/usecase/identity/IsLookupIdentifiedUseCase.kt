/*
 * Answers whether a lookup, given as an entity or by id, is identified.
 */
package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf.database.lookup.LookupEntity

interface IsLookupIdentifiedUseCase {
	fun isLookupIdentified(lookup: LookupEntity): Boolean

	fun isIdentifiedById(lookupId: Long): Boolean
}
