package com.zaltevo.cccf.usecase.identity

/**
 * Marker interface for any identity repository.
 */
interface IdentityRepository
