package com.zaltevo.cccf.usecase.offender_update

/**
 * A module use to update offenders
 */
interface OffenderUpdateUseCase {
    /** Parses the named offender file into the tables; false when the input is unusable. */
    suspend fun execute(offenderFileName: String?, controlNumber: Long?): Boolean?
}
