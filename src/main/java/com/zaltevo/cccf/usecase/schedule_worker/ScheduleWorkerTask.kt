package com.zaltevo.cccf.usecase.schedule_worker

/**
 * Schedules the removal of a temporary caller contact.
 */
interface ScheduleWorkerTask {
    fun scheduleDeletion(phoneNumber: String, immediate: Boolean)
}
