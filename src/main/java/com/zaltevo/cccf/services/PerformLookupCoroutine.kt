/*
 * Runs the service's identity use case on a phone number and returns its result.
 */
package com.zaltevo.cccf.services

suspend fun ContactCreatorService.performLookup(phoneNumber: String) =
    identityUseCase.execute(phoneNumber)
