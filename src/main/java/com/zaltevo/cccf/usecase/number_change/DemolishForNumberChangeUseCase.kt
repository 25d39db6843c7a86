/*
 * Declares one suspending action with no input and no result.
 */
package com.zaltevo.cccf.usecase.number_change

interface DemolishForNumberChangeUseCase {

    suspend fun execute()
}
