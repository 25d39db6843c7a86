package com.zaltevo.cccf.usecase.offender_update

/**
 * Starts an offender update: the push's control number and the delta file names it lists.
 */
interface OffenderUpdateContract {
    suspend fun execute(serverId: Long, offenderCallerIdList: List<String>)
}
