/*
 * A shared, stateless block that does nothing when invoked.
 */
package com.zaltevo.cpsdk.calllog.ktx

internal object ObserveCallLogsNoOpBlock : () -> Unit {
    override fun invoke() = Unit
}
