package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.util.log.L

/** Work that server commands start on the main thread. */
internal object CommandTasks {
    /** The app keeps its engage settings in engage-config.json; there is no remote config to fetch. */
    val remoteConfigTask = Runnable { L.i("Remote config requested; this app reads its config from engage-config.json") }
}
