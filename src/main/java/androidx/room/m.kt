package androidx.room

import android.app.job.JobParameters
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.ListenerHolder
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

class m : Runnable {
    @JvmField
    val b: Int

    @JvmField
    val h: Any?

    @JvmField
    val g: Any?

    constructor(h: Any?, g: Any?, b: Int) {
        this.b = b
        this.h = h
        this.g = g
    }

    override fun run() {
        // b selects the action and the types h and g are cast to. A mismatch throws
        // ClassCastException. Every b above 2 takes the else branch.
        when (b) {
            0 -> {
                val database = h as n
                // A null sql passes this cast.
                val sql = g as String?
                database.b.a(sql, emptyList())
            }
            1 -> {
                val callback = h as EngageRegistrationHandler
                val number = g as String
                callback.onRegistrationSuccess(number)
            }
            2 -> {
                val listenerHolder = h as ListenerHolder
                val engagePushedContent = g as EngageApp.EngagePushedContent
                // With no listener set, the content is dropped without notice.
                listenerHolder.contentPushedListener?.onPushed(engagePushedContent)
            }
            else -> {
                // Passing false to jobFinished asks JobScheduler not to reschedule the job.
                val jobService = h as JobInfoSchedulerService
                val jobParameters = g as JobParameters?
                jobService.jobFinished(jobParameters, false)
            }
        }
    }
}
