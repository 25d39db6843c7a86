/*
 * Process-wide shared values: a cached thread pool whose threads come from
 * ProductionThreadFactory, and the UTF-8 charset.
 */
package com.zaltevo.engage.core.util

import java.nio.charset.Charset
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object Globals {

    @JvmField
    val executor: Executor = Executors.newCachedThreadPool(ProductionThreadFactory)
    @JvmField
    val utf8Charset: Charset = Charset.forName("UTF-8")

}
