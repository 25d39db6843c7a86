/*
 * Runnable that gives one captured message and level to its owner's interceptor when run.
 */
package com.zaltevo.engage.core.util.log

internal class InterceptorTask(private val owner : InterceptingLogger, private val message: String, private val level: Int) : Runnable {
    override fun run() {
        owner.interceptor.intercept(message, level)
    }
}
