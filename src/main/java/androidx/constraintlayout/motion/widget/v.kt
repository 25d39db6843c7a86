package androidx.constraintlayout.motion.widget

import com.zaltevo.engage.core.challenge.BaseChallenge

/** Runs on the SDK's executor what a challenge queues there: mode 1 completes [target] with the code. */
internal class v(private val target: Any?, private val argument: Any?, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            1 -> (target as BaseChallenge).completeChallenge(argument as String)
        }
    }
}
