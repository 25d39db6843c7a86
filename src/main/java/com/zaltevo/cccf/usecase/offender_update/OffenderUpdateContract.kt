package com.zaltevo.cccf.usecase.offender_update

/**
 * Declares no members, so nothing can be called through this type.
 */
interface OffenderUpdateContract
