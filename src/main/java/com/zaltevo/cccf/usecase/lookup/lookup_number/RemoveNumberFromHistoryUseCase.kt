/*
 * Contract for deleting one number from the lookup history.
 */
package com.zaltevo.cccf.usecase.lookup.lookup_number

interface RemoveNumberFromHistoryUseCase {
    @Throws(Exception::class)
    suspend fun execute(number: String)
}
