package com.zaltevo.cccf.usecase.identity

/**
 * Creates or refreshes the stored identity of a number.
 */
interface IdentityUseCase {
    suspend fun execute(phoneNumber: String)
}
