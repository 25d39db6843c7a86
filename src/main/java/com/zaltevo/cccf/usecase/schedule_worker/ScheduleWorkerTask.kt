package com.zaltevo.cccf.usecase.schedule_worker

/**
 * Marker type with no members; implementations supply their own behaviour.
 */
interface ScheduleWorkerTask
