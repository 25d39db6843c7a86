package com.zaltevo.cccf.usecase.offender_update

/**
 * A module use to update offenders
 */
interface OffenderUpdateUseCase
