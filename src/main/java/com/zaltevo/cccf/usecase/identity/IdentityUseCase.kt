package com.zaltevo.cccf.usecase.identity

/**
 * Marker interface for any identity related use cases.
 */
interface IdentityUseCase
