package com.zaltevo.cccf.usecase.identity

/**
 * Called after a new lookup is stored so that identities reflect it.
 */
interface UpdateIdentityUseCase {
	/**
	 * Update an identity WITHOUT firing a new lookup
	 */
	fun updateIdentity(phoneNumber: String)

	/**
	 * Update identities WITHOUT firing a new lookup
	 */
	fun updateIdentities(phoneNumbers: List<String>)
}
