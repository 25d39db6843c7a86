package com.zaltevo.engage.core.util

import java.util.concurrent.ThreadFactory

/** Background threads of the SDK: daemon threads, so they never keep the process alive. */
object ProductionThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r, "engage-worker").apply { isDaemon = true }
}
