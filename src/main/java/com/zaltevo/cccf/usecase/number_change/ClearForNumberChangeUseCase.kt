/*
 * Declares one suspending action that takes no input and returns nothing.
 */
package com.zaltevo.cccf.usecase.number_change

interface ClearForNumberChangeUseCase {
    suspend fun execute()
}
