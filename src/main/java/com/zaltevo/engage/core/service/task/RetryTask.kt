package com.zaltevo.engage.core.service.task

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.model.ContentRecord
import com.zaltevo.engage.core.domain.usecase.ContentPushUseCase
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L
import org.json.JSONObject

/**
 * Retries the oldest queued content push.
 *
 */
class RetryTask(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {

    override fun doWork(): ListenableWorker.Result {
        val dataSource =
            ServiceLocator.contentPushUseCase().repository.localSource as SqliteEngageStore

        // Must come before database!!, which throws if the database is not open.
        dataSource.ensureOpen()

        // Reads at most one row, the oldest by ROWID.
        val cursor = dataSource.database!!
            .query("ContentRetryQueue", null, null, null, null, null, "ROWID ASC", "1")

        try {
            var actionPushMessage: ContentRecord.ActionPushMessage? = null
            if (cursor.count > 1) {
                throw EngageInternalException("Selected more than one content record.")
            } else if (cursor.moveToNext()) {
                // Columns are read by position 0 to 13, so the table's column order must match
                // these indices.
                actionPushMessage = ContentRecord.ActionPushMessage(
                    pid = cursor.getString(0),
                    rid = cursor.getString(1),
                    type = cursor.getString(2),
                    timestamp = cursor.getString(3),
                    wtbId = cursor.getString(4),
                    uniqueId = cursor.getString(5),
                    publisherName = cursor.getString(6),
                    publisherHash = cursor.getString(7),
                    action = cursor.getString(8),
                    isExpired = cursor.getInt(9) > 0,
                    created = cursor.getLong(10),
                    delay = cursor.getLong(11),
                    variables = try {
                        // An exception here is rethrown as EngageInternalException. Only the
                        // finally covers it, so doWork throws.
                        JSONObject(cursor.getString(12))
                    } catch (throwable: Throwable) {
                        throw EngageInternalException("Unable to parse variables as json.")
                    },
                    retryCount = cursor.getInt(13)
                )
            }

            // Closed before the push runs. The finally close also covers the paths that throw.
            cursor.close()

            try {
                // When the queue is empty, the !! below throws. The catch logs it and Success is
                // still returned.
                ServiceLocator.contentPushUseCase().execute(
                    ContentPushUseCase.ContentPushParams(
                        applicationContext,
                        actionPushMessage!!,
                        false,
                        "retry"
                    ),
                    null
                )
            } catch (throwable: Throwable) {
                L.e("Encountered an error while doing background task.", throwable)
            }
        } finally {
            cursor.close()
        }

        return ListenableWorker.Result.Success()
    }
}
