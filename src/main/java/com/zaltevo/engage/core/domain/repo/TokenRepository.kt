package com.zaltevo.engage.core.domain.repo

/**
 * This interface declares no members; it only marks the type.
 */
interface TokenRepository
