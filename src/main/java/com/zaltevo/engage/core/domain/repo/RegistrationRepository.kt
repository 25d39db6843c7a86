package com.zaltevo.engage.core.domain.repo

/**
 * This interface declares no members, so callers cast it to reach any operation.
 */
interface RegistrationRepository
