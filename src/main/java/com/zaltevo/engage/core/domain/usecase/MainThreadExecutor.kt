/*
 * Runs submitted tasks on the Android main thread by posting them to a Handler bound to the main
 * Looper.
 */
package com.zaltevo.engage.core.domain.usecase

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor {
    private val mainHandler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable?) {
        // A null command is dropped without posting anything.
        mainHandler.post(command ?: return)
    }
}
