package com.zaltevo.cccf.usecase.calllog

/**
 * Records a blocked call at the given time.
 */
interface AddBlockedEventUseCase {
    suspend fun execute(number: String, time: Long)
}
