package com.zaltevo.cccf.usecase.identity

/**
 * Marker interface for any identity repository.
 */
internal interface IdentityRepository
