package com.zaltevo.cccf.usecase.identity

/**
 * Marker interface for any class responsible for listening and responding to Identity related updates.
 */
interface IdentityListener
