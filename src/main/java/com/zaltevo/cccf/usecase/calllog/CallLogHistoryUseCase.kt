/*
 * Empty contract with no members, so implementers have nothing to override.
 */
package com.zaltevo.cccf.usecase.calllog

interface CallLogHistoryUseCase {
}
