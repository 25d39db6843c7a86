package com.zaltevo.logr

/** The facade under the name that Java callers reach as `Logger.INSTANCE`; see [Logger2]. */
object Logger : Logger2.LogChannel()
