package com.zaltevo.cccf.usecase.identity

/**
 * Marker interface for any class responsible for listening and responding to Identity related updates.
 */
interface IdentityListener {
    /** Returns the id of the number's lookup, performing one when none is stored. */
    suspend fun execute(phoneNumber: String): Long
}
